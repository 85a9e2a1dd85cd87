package com.misarel.sdk.javalib.configuration;

import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.sdk.javalib.data.DataObserver;
import com.misarel.sdk.javalib.exceptions.ExceptionHandler;

import java.io.Serializable;

/**
 * Each property can be addressed in three ways: by PropertyKey, by Class, or by a name string. The
 * overloads of each operation are meant to act alike across these three ways.
 */
public interface SdkConfiguration
{
    /**
     * Tries to add the provided module configuration.
     * 
     * @param moduleConfiguration
     * @return SdkConfiguration 
     */
    public <ModuleConfiguration extends SdkModuleConfiguration> SdkConfiguration add(final ModuleConfiguration moduleConfiguration);

    /**
     * Adds a new DataObserver to the given Key.
     * 
     * @param <DataType>  
     * @param key
     * @param dataObserver
     */
    public <DataType> void addObserver(final PropertyKey<DataType> key, final DataObserver<DataType> dataObserver);

    /**
     * Adds a new DataObserver to the given type of data.
     * 
     * @param <DataType>  
     * @param clazz
     * @param dataObserver
     */
    public <DataType> void addObserver(final Class<DataType> clazz, final DataObserver<DataType> dataObserver);

    /**
     * Adds a new DataObserver to the data referenced by convenienceKey.
     * 
     * @param convenienceKey
     * @param dataObserver
     */
    public <DataType> void addObserver(final String convenienceKey, final DataObserver<DataType> dataObserver);

    /**
     * 
     * @param dataObserver
     */
    public void addObserver(final DataObserver<SdkConfiguration> dataObserver);

    /**
     * This has no contract stated here. Its effect on observers and defaults is up to the
     * implementation.
     */
    public void erase();

    /**
     * Returns the value referenced by property @[key].
     * 
     * @param <DataType>  
     * @param key
     * @return DataType 
     */
    public <DataType> DataType getProperty(final PropertyKey<DataType> key);

    /**
     * Does the same as getProperty(final PropertyKey<DataType> key) by
     * referencing the key per clazz.
     * 
     * @param <DataType>  
     * @param clazz
     * @return DataType 
     */
    public <DataType> DataType getProperty(final Class<DataType> clazz);

    /**
     * Does the same as getProperty(final PropertyKey<DataType> key) by
     * referencing the key per the name given by convenienceKey.
     * 
     * @param <DataType>  
     * @param convenienceKey
     * @return DataType 
     */
    public <DataType> DataType getProperty(final String convenienceKey);

    /**
     * Returns an IChangeNotifyingReadableProperty for the identified property.
     * @param <DataType>  
     * @param key
     * @param defaultValue
     * @return IChangeNotifyingReadableProperty&lt;Boolean&gt; 
     */
    @Deprecated
    public <DataType> IChangeNotifyingReadableProperty<Boolean> getPropertyValueNotifier(PropertyKey<DataType> key, DataType defaultValue);

    /**
     * This has no contract stated here. Its meaning is defined by the implementation.
     */
    public boolean isValid();

    /**
     * Logs all properties in their raw form. 
     */
    public void logProperties();

    /**
     * Runs the notification manually for the given property.
     * 
     * @param <DataType>  
     * @param key of the actually modified property.
     */
    public <DataType> void notifyObservers(final PropertyKey<DataType> key);

    /**
     * Does the same as notifyObservers(final PropertyKey<DataType> key) by
     * referencing the key per clazz.
     * 
     * @param <DataType>  
     * @param clazz
     */
    public <DataType> void notifyObservers(final Class<DataType> clazz);

    /**
     * Does the same as notifyObservers(final PropertyKey<DataType> key) by
     * referencing the key per the name given by convenienceKey.
     * 
     * @param convenienceKey
     */
    public void notifyObservers(final String convenienceKey);

    /**
     * Removes the DataObserver from the given Key.
     * 
     * @param <DataType>  
     * @param key
     * @param dataObserver
     */
    public <DataType> void removeObserver(final PropertyKey<DataType> key, final DataObserver<DataType> dataObserver);

    /**
     * Removes the DataObserver from the given type of data.
     * 
     * @param <DataType>  
     * @param clazz
     * @param dataObserver
     */
    public <DataType> void removeObserver(final Class<DataType> clazz, final DataObserver<DataType> dataObserver);

    /**
     * Removes the DataObserver from the data referenced by convenienceKey.
     * 
     * @param convenienceKey
     * @param dataObserver
     */
    public <DataType> void removeObserver(final String convenienceKey, final DataObserver<DataType> dataObserver);

    /**
     * 
     * @param dataObserver
     */
    public void removeObserver(final DataObserver<SdkConfiguration> dataObserver);

    /**
     * all observers are removed.
     */
    public void removeObservers();

    /**
     * removes all observers registered for key.
     */
    public <DataType> void removeObservers(final PropertyKey<DataType> key);

    /**
     * removes all observers registered for data registered with type clazz. 
     */
    public <DataType> void removeObservers(final Class<DataType> clazz);

    /**
     * removes all observers registered for data referenced by convenienceKey. 
     */
    public void removeObservers(final String convenienceKey);

    /**
     * sets a default value for the property referenced by key.
     * 
     * @param <DataType>  
     * @param key
     * @param defaultValue
     * @return SdkConfiguration 
     */
    public <DataType> SdkConfiguration setDefault(final PropertyKey<DataType> key, final DataType defaultValue);

    /**
     * Does the same as setDefault(final PropertyKey<DataType> key, final
     * DataType defaultValue) by referencing the key per value.
     * 
     * @param <DataType>  
     * @param value
     * @param defaultValue
     * @return SdkConfiguration 
     */
    public <DataType> SdkConfiguration setDefault(final Class<DataType> value, final DataType defaultValue);

    /**
     * Does the same as setDefault(final PropertyKey<DataType> key, final
     * DataType defaultValue) by referencing the key per the name given by convenienceKey.
     * 
     * @param <DataType>  
     * @param convenienceKey
     * @param defaultValue
     * @return SdkConfiguration 
     */
    public <DataType> SdkConfiguration setDefault(final String convenienceKey, final DataType defaultValue);

    /**
     * Sets a listener to be run in case of an exception.
     * 
     * @param exceptionListener
     * @return SdkConfiguration 
     */
    public SdkConfiguration setExceptionListener(final ExceptionHandler exceptionListener);

    /**
     * Flags the property referenced by key to be persistent.
     * 
     * @param <DataType>  
     * @param key
     * @return SdkConfiguration 
     */
    public <DataType extends Serializable> SdkConfiguration setPersistent( final PropertyKey<DataType> key);

    /**
     * Flags the property referenced by key to be persistent as set in
     * newPersistenceStatus.
     * 
     * @param <DataType>  
     * @param key PropertyKey<DataType>  
     * @param newPersistenceStatus boolean 
     * @return SdkConfiguration 
     */
    public <DataType extends Serializable> SdkConfiguration setPersistent(final PropertyKey<DataType> key,
                                                                          final boolean newPersistenceStatus);

    /**
     * Does the same as setPersistent(final PropertyKey<DataType> key)
     * by referencing the key per clazz.
     * 
     * @param <DataType>  
     * @param clazz Class<DataType>   
     * @return SdkConfiguration  
     */
    public <DataType extends Serializable> SdkConfiguration setPersistent(final Class<DataType> clazz);

    /**
     * Does the same as setPersistent(final PropertyKey<DataType>
     * key, final boolean newPersistenceStatus) by referencing the key per clazz.
     * 
     * @param <DataType>  
     * @param clazz Class<DataType>  
     * @param newPersistenceStatus boolean 
     * @return SdkConfiguration  
     */
    public <DataType extends Serializable> SdkConfiguration setPersistent( final Class<DataType> clazz,
                                                                           final boolean newPersistenceStatus);

    /**
     * Sets the value of the property referenced by key to the value stored in
     * newValue.
     * 
     * @param <DataType>  
     * @param key PropertyKey<DataType>  
     * @param newValue DataType   
     * @return SdkConfiguration 
     */
    public <DataType> SdkConfiguration setProperty(final PropertyKey<DataType> key, final DataType newValue);

    /**
     * Does the same as setProperty(final PropertyKey<DataType> key, final
     * DataType newValue) by referencing the key per value.
     * 
     * @param <DataType>  
     * @param value Class<DataType>  
     * @param newValue DataType  
     * @return SdkConfiguration  
     */
    public <DataType> SdkConfiguration setProperty(final Class<DataType> value, final DataType newValue);

    /**
     * Does the same as setProperty(final PropertyKey<DataType> key, final
     * DataType newValue) by referencing the key per the name given by convenienceKey.
     * 
     * @param <DataType>  
     * @param convenienceKey String 
     * @param newValue DataType 
     * @return SdkConfiguration  
     */
    public <DataType> SdkConfiguration setProperty(final String convenienceKey, final DataType newValue);

    /**
     * Tries to access the property referenced by key. If it is set, the
     * value is passed to the resultCollector and true is returned, otherwise
     * false.
     * 
     * @param <DataType>  
     * @param key
     * @param resultCollector
     * @return boolean 
     */
    public default <DataType> boolean tryGetProperty(final PropertyKey<DataType> key, final Action1<DataType> resultCollector) {
        return SdkConfigurationDefaults.tryGetProperty(this, key, resultCollector);
    }
}
