/*
 * Stores SDK configuration values under three kinds of key (String, Class and PropertyKey) and
 * passes each get, set, default, persist, notify and observer call to the SdkConfigurationData
 * held by the inherited wrapper. Every method reads wrapper.getData() when it runs, so after
 * erase() swaps in a fresh wrapper, later calls work on the new, empty data. Registering an
 * observer also gives the DataObserver a remover that calls back into the private remove method
 * for the same key kind, so the observer can detach itself later. Setters return this so calls can
 * be chained. The inner PropertyValueNotifier turns one property into a Boolean signal that says
 * whether it equals a reference value.
 */
package com.misarel.sdk.core.services;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.sdk.core.properties.ObservableProperty;
import com.misarel.sdk.core.properties.SdkConfigurationData;
import com.misarel.sdk.javalib.configuration.PropertyKey;
import com.misarel.sdk.javalib.configuration.SdkConfiguration;
import com.misarel.sdk.javalib.configuration.SdkModuleConfiguration;
import com.misarel.sdk.javalib.data.DataObserver;
import com.misarel.sdk.javalib.data.JavaObserver;
import com.misarel.sdk.javalib.data.ObservableWrapper;
import com.misarel.sdk.javalib.exceptions.ExceptionHandler;

import java.util.concurrent.ConcurrentHashMap;

import java.io.Serializable;
import java.util.Objects;

public class SdkConfigurationImpl
  extends JavaObserver<SdkConfiguration, SdkConfigurationData>
  implements SdkConfiguration
{
  /**
   * Only stored and returned here; it stays null until setExceptionListener is called.
   */
  private ExceptionHandler exceptionListener;

  public SdkConfigurationImpl (ObservableWrapper<SdkConfigurationData> _wrapper)
  {
    super(_wrapper);
  }
  
  @Override
  public <ModuleConfiguration extends SdkModuleConfiguration>
  SdkConfiguration add (ModuleConfiguration _module)
  {
    // The module's runtime class is the key, so a second module of the same class overwrites the
    // first, while a subclass instance is stored under its own class rather than its parent's.
    return setProperty((Class<ModuleConfiguration>) _module.getClass(), _module);
  }

  @Override
  public <DataType>
  void addObserver (String _propertyKey,
                    DataObserver<DataType> _observer)
  {
    // The remover lambda captures this key and observer and calls removeStringObserver, which
    // reads wrapper.getData() at the time of removal rather than at registration.
    _observer.setRemover(() -> removeStringObserver(_propertyKey, _observer));
    wrapper.getData().addPropertyObserver(_propertyKey, _observer.getObserver());
  }

  @Override
  public void erase ()
  {
    // Replaces the whole wrapper instead of clearing it, so nothing held in the previous data
    // object (values, defaults or registered observers) can be reached through this configuration
    // afterwards.
    wrapper = new ObservableWrapper<>(new SdkConfigurationData());
  }
  
  public ExceptionHandler getExceptionListener ()
  {
    return exceptionListener;
  }

  @Override
  public <DataType>
  DataType getProperty (String _propertyKey)
  {
    return (DataType)wrapper.getData().getProperty(_propertyKey);
  }

  @Override
  public void logProperties ()
  {
    // The key set of a ConcurrentHashMap is weakly consistent, so the loop does not fail if
    // properties are added or removed while it logs them.
    ConcurrentHashMap<Object, ObservableProperty>  properties = wrapper.getData().getProperties();
    Logger.DIRECT.i("Property Log", "START OF PROPERTY LOG ==========================");
    for(Object key : properties.keySet())
    {
      String propertyName = "";
      Object value;
      
      // The key's type selects the matching getProperty overload: PropertyKey and Class keys are
      // named by their simple name, and every other key is logged by toString and read as a String
      // key.
      if (key instanceof PropertyKey)
      {
        PropertyKey propertyKey = (PropertyKey)key;
        propertyName = propertyKey.getSimpleName();
        value = getProperty(propertyKey);
        
      }
      
      else if (key instanceof Class)
      {
        Class system = (Class)key;
        propertyName = system.getSimpleName();
        value = getProperty(system);
      }
      
      else
      {
        propertyName = key.toString();
        value = getProperty((String)key);
      }
      
      // The property is looked up again after its value is read, so an entry removed since the key
      // set was iterated shows up here as null and is reported instead of logged.
      ObservableProperty property = properties.get(key);
      
      if (property == null)
      {
        Logger.DIRECT.i("Property Log", "Property '" + propertyName + "' has no Property Object");
        continue;
      }
      
      String valueText;
      if (value == null)
      {
        valueText = "null";
      }
      else
      {
        valueText = ObservableProperty.valueAsString(value, true);
      }
      
      int observerCount = property.countObservers();
      boolean persistent = property.isPersistent();
      // The tag lists only what applies; for example, persistent with 2 observers gives "Property
      // Log (persistent, 2 observers)", 1 observer alone gives "Property Log (1 observer)", and
      // neither gives "Property Log". A value whose text contains a line break starts on a new
      // line after "=".
      Logger.DIRECT.i("Property Log" + ((persistent || observerCount > 0) ? " (" : "") + (persistent ? "persistent" : "") + ((persistent && observerCount > 0) ? ", " : "") + ((observerCount > 0) ? observerCount + " observer" + ((observerCount == 1) ? "" : "s") : "") + ((persistent || observerCount > 0) ? ")" : ""), "'" + propertyName + "' = " + (valueText.contains("\n") ? "\n" : "") + valueText);
    }
    Logger.DIRECT.i("Property Log", "END OF PROPERTY LOG ============================");
  }
  
  @Override
  public void notifyObservers (String _propertyKey)
  {
    wrapper.getData().notifyPropertyObservers(_propertyKey);
  }

  @Override
  public <DataType>
  void removeObserver (String _propertyKey,
                       DataObserver<DataType> _observer)
  {
    wrapper.getData().removePropertyObserver(_propertyKey, _observer.getObserver());
  }

  @Override
  public void removeObservers (String _propertyKey)
  {
    wrapper.getData().removePropertyObservers(_propertyKey);
  }

  @Override
  public <DataType>
  SdkConfiguration setDefault (String _propertyKey, DataType _defaultValue)
  {
    wrapper.getData().setDefault(_propertyKey, _defaultValue);
    return this;
  }

  @Override
  public SdkConfiguration setExceptionListener (ExceptionHandler _listener)
  {
    exceptionListener = _listener;
    return this;
  }
  
  @Override
  public <DataType extends Serializable>
  SdkConfiguration setPersistent (PropertyKey<DataType> _key)
  {
    // The short form passes false for _forceWrite.
    return setPersistent(_key, false);
  }

  @Override
  public <DataType>
  SdkConfiguration setProperty (String _propertyKey, DataType _value)
  {
    wrapper.getData().setProperty(_propertyKey, _value);
    return this;
  }

  @Override
  public <DataType>
  DataType getProperty (PropertyKey<DataType> _key)
  {
    return (DataType)wrapper.getData().getProperty(_key);
  }

  @Override
  public <DataType> void notifyObservers (Class<DataType> _key)
  {
    wrapper.getData().notifyPropertyObservers(_key);
  }

  @Override
  public <DataType> void removeObserver (Class<DataType> _key,
                                         DataObserver<DataType> _observer)
  {
    wrapper.getData().removePropertyObserver(_key, _observer.getObserver());
  }

  @Override
  public <DataType> void removeObservers (Class<DataType> _key)
  {
    wrapper.getData().removePropertyObservers(_key);
  }

  @Override
  public <DataType>
  SdkConfiguration setDefault (PropertyKey<DataType> _key, DataType _defaultValue)
  {
    wrapper.getData().setDefault(_key, _defaultValue);
    return this;
  }

  @Override
  public <DataType extends Serializable>
  SdkConfiguration setPersistent (PropertyKey<DataType> _key, boolean _forceWrite)
  {
    // The persistent flag is always true here; only _forceWrite comes from the caller.
    wrapper.getData().setPersistent(_key, true, _forceWrite);
    return this;
  }

  @Override
  public <DataType>
  SdkConfiguration setProperty (PropertyKey<DataType> _key, DataType _value)
  {
    wrapper.getData().setProperty(_key, _value);
    return this;
  }

  /**
   * Fires onChangedEvent with the new equality result on the first update, and after that only
   * when equality with referenceValue flips. For example, with reference 5 and updates 3, 4, 5, 5,
   * 7, events fire false, then true, then false. Objects.equals makes a null reference equal to a
   * null value.
   */
  private class PropertyValueNotifier<DataType> implements IChangeNotifyingReadableProperty
  {
    // ---
    // Members
    // ---
    
    private final DataType  referenceValue;
    
    private DataType  currentValue;
    private boolean   initialized;
    
    private final ActionEvent1<Boolean> onChangedEvent = new ActionEvent1<>();
    
    // ---
    // Constructors
    // ---

    public PropertyValueNotifier (PropertyKey<DataType>  _key,
                                  DataType               _referenceValue)
    {
      referenceValue = _referenceValue;
      
      // Registers through the PropertyKey addObserver overload, so the anonymous observer also
      // receives a remover.
      SdkConfigurationImpl.this.addObserver(_key, new DataObserver<DataType>()
      {
        @Override
        public void update (DataType _data)
        {
          // wasEqual must be computed before currentValue is overwritten two lines later; if the
          // order were swapped, both flags would compare the new value and no flip would ever be
          // seen.
          boolean wasEqual = Objects.equals(referenceValue, currentValue);
          boolean isEqual = Objects.equals(referenceValue, _data);
          
          currentValue = _data;
          
          // Without the initialized check, a first update that differs from a non-null reference
          // would not fire, because the null starting currentValue is also unequal and so wasEqual
          // and isEqual are both false.
          if (!initialized || wasEqual != isEqual)
          {
            onChangedEvent.invoke(isEqual);
          }
          
          initialized = true;
        }
      });
    }

    // ---
    // IChangeNotifyingReadableProperty Interface
    // ---

    @Override
    public IActionEvent1<Boolean> getOnChangedEvent ()
    {
      return onChangedEvent;
    }

    @Override
    public Boolean get ()
    {
      // Before the first update currentValue is null, so this returns true only when the reference
      // value is itself null.
      return Objects.equals(referenceValue, currentValue);
    }
  }
  
  @Override
  public <DataType>
  void addObserver (PropertyKey<DataType> _key,
                    DataObserver<DataType> _observer)
  {
    // Same pattern as the String overload, but the remover goes through removePropertyKeyObserver.
    _observer.setRemover(() -> removePropertyKeyObserver(_key, _observer));
    wrapper.getData().addPropertyObserver(_key, _observer.getObserver());
  }

  @Override
  public <DataType>
  DataType getProperty (Class<DataType> _key)
  {
    return (DataType)wrapper.getData().getProperty(_key);
  }

  @Override
  public <DataType> void notifyObservers (PropertyKey<DataType> _key)
  {
    wrapper.getData().notifyPropertyObservers(_key);
  }

  @Override
  public <DataType> void removeObserver (PropertyKey<DataType> _key,
                                         DataObserver<DataType> _observer)
  {
    wrapper.getData().removePropertyObserver(_key, _observer.getObserver());
  }

  @Override
  public <DataType>
  void removeObservers (PropertyKey<DataType> _key)
  {
    wrapper.getData().removePropertyObservers(_key);
  }

  @Override
  public <DataType>
  SdkConfiguration setDefault (Class<DataType> _key, DataType _defaultValue)
  {
    wrapper.getData().setDefault(_key, _defaultValue);
    return this;
  }

  @Override
  public <DataType extends Serializable>
  SdkConfiguration setPersistent (Class<DataType> _key)
  {
    return setPersistent(_key, false);
  }

  @Override
  public <DataType>
  SdkConfiguration setProperty (Class<DataType> _key, DataType _value)
  {
    wrapper.getData().setProperty(_key, _value);
    return this;
  }

  @Override
  public <DataType extends Serializable>
  SdkConfiguration setPersistent (Class<DataType> _key, boolean _forceWrite)
  {
    wrapper.getData().setPersistent(_key, true, _forceWrite);
    return this;
  }

  @Override
  @Deprecated
  public <DataType>
  IChangeNotifyingReadableProperty<Boolean> getPropertyValueNotifier (PropertyKey<DataType>  _key,
                                                                      DataType               _value)
  {
    // Each call builds a new notifier that registers its own observer, so repeated calls for the
    // same key add more observers.
    return new PropertyValueNotifier<>(_key, _value);
  }

  @Override
  public <DataType>
  void addObserver (Class<DataType>    _key,
                    DataObserver<DataType> _observer)
  {
    // The remover goes through removeClassObserver, which reads the wrapper at removal time.
    _observer.setRemover(() -> removeClassObserver(_key, _observer));
    wrapper.getData().addPropertyObserver(_key, _observer.getObserver());
  }

  /**
   * The three private removers take raw types so the remover lambdas can call them; each looks up
   * the current data when it is called.
   */
  private void removeStringObserver (String _propertyKey,
                                     DataObserver _observer)
  {
    wrapper.getData().removePropertyObserver(_propertyKey, _observer.getObserver());
  }
  
  private void removeClassObserver (Class _propertyKey,
                                     DataObserver _observer)
  {
    wrapper.getData().removePropertyObserver(_propertyKey, _observer.getObserver());
  }
  
  private void removePropertyKeyObserver (PropertyKey _propertyKey,
                                     DataObserver _observer)
  {
    wrapper.getData().removePropertyObserver(_propertyKey, _observer.getObserver());
  }
}
