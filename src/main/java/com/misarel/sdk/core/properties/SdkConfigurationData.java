/*
 * Keeps the SDK's configuration properties in memory, keyed by a PropertyKey, a Class or any other
 * object, and mirrors persistent ones into the A_Properties table. Each key gets an
 * ObservableProperty on first access. When a setter changes the effective value, onChanged
 * notifies that property's observers with the new value and this object's observers with the key.
 * Persistent keys are queued and written on a background worker by drainWriteQueue. loadPersistent
 * reads stored rows back, rebuilding keys from their "T:", "C:" or "S:" prefixed names.
 */
package com.misarel.sdk.core.properties;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.misarel.mx.android.sqlite.SQLiteReadSession;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;
import com.misarel.mx.java.Logger;
import com.misarel.sdk.androidlib.services.BackgroundService;
import com.misarel.sdk.javalib.configuration.PropertyKey;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.Field;
import java.util.Observable;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class SdkConfigurationData extends Observable
  {
    /**
     * Static, so it is shared by all instances. It holds keys, not values, so each save writes the
     * value current at drain time, and a key queued twice is simply written twice.
     */
    private static final java.util.concurrent.ConcurrentLinkedQueue<Object> writeCache = new ConcurrentLinkedQueue<>();
    
    /**
     * Polls until the queue is empty, so one run may write keys queued by several enqueueWork
     * calls, and later runs may find nothing to do.
     */
    private void drainWriteQueue(Class traceClass)
      {
        Object key;
        while ( (key = writeCache.poll()) != null )
          save(key);
      }

    /**
     * Synchronized so that two callers cannot create separate properties for the same new key.
     */
    private synchronized ObservableProperty get(Object name)
    {
      if(properties.get(name)==null)
        properties.put(name, new ObservableProperty(name));
      
      return properties.get(name);
    }

    /**
     * Reverses getKeyName. "T:" followed by a class and field name loads that static field, "C:"
     * loads the class, and "S:" or any other prefix keeps the rest as a String. Any failure
     * returns the text after the prefix, or the whole value when it is shorter than two
     * characters.
     */
    private static Object getKeyFromString( String value ) {
      Object result = value;
      try
        {
          String typeIdentifyer, keyValue;
          typeIdentifyer = value.substring( 0, 2 );
          keyValue = value.substring( 2 );
          result = keyValue;
          switch ( typeIdentifyer )
          {
            case "T:" :
              // Splits at the last dot: for "a.b.Keys.TIMEOUT" it loads class a.b.Keys and reads
              // its static field TIMEOUT.
              Field key = Class.forName( keyValue.substring( 0, keyValue.lastIndexOf( "." ) ) ).getDeclaredField( keyValue.substring( keyValue.lastIndexOf( "." ) + 1 ) );
              result = key.get( null );
              break;
            case "C:" :
              result = Class.forName( keyValue );
              break;
            case "S:" :
            default:
              break;
          }
        }
      catch ( Exception e )
        {
        }
      return result;
    }
    /**
     * The prefix records the key kind, so getKeyFromString can rebuild it when loading; string
     * keys are stored through toString.
     */
    private static String getKeyName(Object key)
    {
      if( key instanceof PropertyKey<?>)
        return "T:"+((PropertyKey) key).getCanonicalName();
      if( key instanceof Class<?>)
        return "C:"+((Class) key).getCanonicalName();
      return "S:"+key.toString();
    }

    private static String getSimpleKeyName(Object key)
    {
      if( key instanceof PropertyKey<?>)
        return ((PropertyKey) key).getSimpleName();
      if( key instanceof Class<?>)
        return ((Class) key).getSimpleName();
      return key.toString();
    }
    /**
     * Queues the write before notifying, then passes the property's observers the effective value
     * and this object's observers the key. setChanged is required, or notifyObservers here would
     * do nothing.
     */
    private void onChanged(Object key,ObservableProperty property){
        if ( property.isPersistent() ){
          queueForWrite( key );
        }
        property.notifyObservers( property.getValue() );
        SdkConfigurationData.this.setChanged();
        SdkConfigurationData.this.notifyObservers( key );
        
    }
    
    /**
     * Each call enqueues its own drain task.
     */
    private void queueForWrite(Object key) {
      writeCache.add( key );
      BackgroundService.enqueueWork( ObservableProperty.class, this::drainWriteQueue );
    }
    
    /**
     * Writes from a clone so the stored type and value come from one consistent snapshot. The
     * upsert matches rows on the key column. Failures are logged only, and the key is not queued
     * again.
     */
    private void save(Object key){
      try ( SQLiteWriteSession session = SQLProperties.get().openWriteSession( "Writing persistent property " + getSimpleKeyName(key) ) ) {
        ObservableProperty op = get(key).getClone();
        String keyName = getKeyName(key);
        ContentValues cvals = new ContentValues();
        cvals.put( "key", keyName );
        cvals.put( "valueType", op.getTypeAsString() );
        cvals.put( "value", ObservableProperty.valueAsString( op.getValue() ) );
        cvals.put("lastUpdate",Long.valueOf(System.currentTimeMillis()));
        ContentValues whereClause = new ContentValues();
        whereClause.put( "key", keyName );
        session.upsert( "A_Properties", cvals, whereClause );
        session.commit();
      } catch ( Exception e ) {
    	SQLiteWriteSession.Log.w(e);
      }
    }
    
    /**
     * Used when loading. Persistence is set before onChanged, so a loaded value that changes the
     * property is also queued to be written back. Otherwise the property is only marked
     * persistent, with no notification.
     */
    private void setPersistentProperty( Object key, Object value ) {
      if ( key == null )
        return;
      ObservableProperty property = get( key );
      if ( property.setValue( value ) ) {
        property.setPersistent( true );
        onChanged( key, property );
      } else {
        property.setPersistent( true );
      }
    }
    
    protected ConcurrentHashMap<Object, ObservableProperty> properties = new ConcurrentHashMap<Object,ObservableProperty>();
    
    
    /**
     * The observer is called at once with the current value, so it does not wait for the next
     * change; the Observable passed is this object, not the property.
     */
    public void addPropertyObserver( Object key, java.util.Observer observer ){
      get(key).addObserver( observer );
      observer.update( this, getProperty(key) );
    }

    public ConcurrentHashMap<Object, ObservableProperty> getProperties(){
      return properties;
    }

    public Object getProperty(Object key){
      return get(key).getValue();
    }

    /**
     * Unlike getProperty, this does not create a property and returns null for an unknown key.
     */
    public ObservableProperty getPropertyObject(Object key){
      return properties.get( key );
    }
    
    /**
     * Applies each stored row through setPersistentProperty, so observers fire for every value
     * that changes. A row whose type is unknown or whose JSON cannot be parsed is deleted. Any
     * other failure is logged and the row is kept.
     */
    public void loadPersistent(){
    	try ( SQLiteReadSession db = SQLProperties.get().openReadSession( "Reading persistent properties..." ) ){
    	Cursor c = db.rawQuery("SELECT * FROM "+SQLProperties.TABLE_PROPERTIES);
    	c.moveToFirst();
    	while ( !c.isAfterLast() ){
    	  String keyName = c.getString( 1 );
    	  Object key = getKeyFromString( keyName );
        String valueType = c.getString( 2 );
    	  String value = c.getString( 3 );
    	  try {
          setPersistentProperty( key, ObservableProperty.valueAsObject( value, valueType ) );
    	  } catch ( JsonProcessingException | ClassNotFoundException jpe ) {
          Logger.DIRECT.e( "SdkProperties", "Incorrect property format '" + key + "':\n" + ExceptionUtils.getStackTrace( jpe ) );
          try ( SQLiteWriteSession wdb = SQLProperties.get().openWriteSession( "Deleting corrupted property" ) ) {
            wdb.execSQL( "DELETE FROM " + SQLProperties.TABLE_PROPERTIES + " WHERE key = ?", keyName );
            wdb.commit();
          } catch ( Exception e ) {
        	  SQLiteWriteSession.Log.w(e);
          }
        } catch ( Exception ignore ) {
          Logger.DIRECT.e( "SdkProperties", "Could not load property '" + key + "':\n" + ExceptionUtils.getStackTrace( ignore ) );
        }
    	c.moveToNext();
    	}
    	} catch ( Exception e )
    	{
        SQLiteReadSession.Log.w(e);
    	}
    }
    
    
    /**
     * Notifies only the property's observers, even when nothing changed. It does not notify this
     * object's observers and does not queue a write.
     */
    public void notifyPropertyObservers(Object key){
      ObservableProperty op = get( key );
      op.forceChanged();
      op.notifyObservers( op.getValue() );
    }
    
    public void removePropertyObserver( Object key, java.util.Observer observer ){
      get(key).deleteObserver( observer );
    }

    public void removePropertyObservers(Object key){
      get(key).deleteObservers();
    }
    
    /**
     * Notifies and, for a persistent key, queues a write only when the new default changes the
     * effective value.
     */
    public void setDefault(Object key, Object defaultValue){
      if ( key == null )
        return;
      ObservableProperty property = get(key);
      if ( property.setDefaultValue(defaultValue) ){
        onChanged( key, property );
      }
    }
    /**
     * Queues a write only while persistence is on, either because it just changed or because
     * forced is true. Turning persistence off leaves any stored row in place.
     */
    public void setPersistent( Object key, boolean persistent, boolean forced ){
      if ( key == null ) return;
      boolean changed = get(key).setPersistent( persistent );
      if ( (changed || forced) && persistent ) {
        queueForWrite( key );
      }
    }
    /**
     * A null key is ignored. Setting null falls back to the default, which counts as a change only
     * if the effective value differs.
     */
    public void setProperty(Object key, Object value){
      if ( key == null )
        return;
      ObservableProperty property = get(key);
      if ( property.setValue(value) ) {
        onChanged( key, property );
      }
    }
  }
