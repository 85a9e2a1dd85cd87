/*
 * Measures writes and reads on HashMap and Hashtable with the same data. A static initializer
 * builds one shared list of 1000 random key-value pairs and an array of 100000 keys to read back.
 * conductTestOperationsOn fills a fresh map from that list, then looks up every key in the array,
 * passing each pass to ExecutionTimer.doLoggedMeasurement as an Action with a label. main
 * alternates the two map types over eight fresh maps, all using the same pairs and read order.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.debugUtil.ExecutionTimer;
import com.misarel.mx.java.debugUtil.SystemLogger;
import com.misarel.mx.java.elements.primitive.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

final class HashtableVsHashMapBenchmark {
  /**
   * Filled once by the static block and only read afterwards; its initializer runs before that
   * block because it is declared above it.
   */
  private static final ArrayList<KeyValuePair<Integer, String>> keyValuePairList = new ArrayList<>();

  /**
   * Keys to look up, in order; each is copied from keyValuePairList, so every lookup asks for a
   * key that the write pass stored.
   */
  private static final int[] predeterminedReadOrder;

  private static void conductTestOperationsOn(final Map<Integer, String> subject, String mapLabel) {
    //--- CONDUCT WRITING TEST ---
    ExecutionTimer.doLoggedMeasurement("conductTestOperationsOn(...)", "WRITE TO: " + mapLabel, new Action() {
      @Override
      public void invoke() {
        for (final KeyValuePair<Integer, String> keyValuePair : keyValuePairList) {
          subject.put(keyValuePair.Key, keyValuePair.Value);
        }
      }
    });

    //--- CONDUCT READING TEST ---
    ExecutionTimer.doLoggedMeasurement("conductTestOperationsOn(...)", "READ FROM: " + mapLabel, new Action() {
      @Override
      public void invoke() {
        final ArrayList<String> objectsList = new ArrayList<>();

        // The results are collected and their count printed, so the lookups feed into output; the
        // printed size is always 100000, one entry per read.
        for (int value : predeterminedReadOrder) {
          objectsList.add(subject.get(value));
        }

        System.out.println(objectsList.size());
      }
    });
  }

  public static void main(String[] args) {
    conductTestOperationsOn(new HashMap<Integer, String>(), "HashMap #1");
    conductTestOperationsOn(new Hashtable<Integer, String>(), "Hashtable #1");
    conductTestOperationsOn(new Hashtable<Integer, String>(), "Hashtable #2");
    conductTestOperationsOn(new HashMap<Integer, String>(), "HashMap #2");
    conductTestOperationsOn(new Hashtable<Integer, String>(), "Hashtable #3");
    conductTestOperationsOn(new HashMap<Integer, String>(), "HashMap #3");
    conductTestOperationsOn(new HashMap<Integer, String>(), "HashMap #4");
    conductTestOperationsOn(new Hashtable<Integer, String>(), "Hashtable #4");
  }

  static {
    //Setup default subclass to use.
    Logger.setDefaultSubclass(SystemLogger.class);

    //Fill list with key-value pairs
    final Random rndm = new Random();
    for (int i = 0, keyValuePairsToCreate = 1000; i < keyValuePairsToCreate; i++) {
      // Keys are drawn modulo 1234, so repeats are expected among 1000 draws; a repeated key
      // carries the same value string, so a later put replaces an identical value.
      final int randKey = Math.abs(rndm.nextInt()) % 1234;
      keyValuePairList.add(new KeyValuePair<>(randKey, "Number: " + randKey));
    }

    //Pre-compute read order
    predeterminedReadOrder = new int[100000];
    for (int i = 0; i < predeterminedReadOrder.length; i++) {
      final int randKeyPairIndex = Math.abs(rndm.nextInt()) % keyValuePairList.size();
      predeterminedReadOrder[i] = keyValuePairList.get(randKeyPairIndex).Key;
    }
  }

  private static final class KeyValuePair<K, V> {
    public final K Key;
    public final V Value;

    public KeyValuePair(final K key, final V value) {
      this.Key = key;
      this.Value = value;
    }
  }
}
