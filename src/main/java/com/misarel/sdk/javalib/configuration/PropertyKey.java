package com.misarel.sdk.javalib.configuration;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * @param <DataType> type of the referenced property
 */
public class PropertyKey<DataType>
{
    /**
     * @param easyName used for display 
     * @param defaultValue
     */
    public PropertyKey(String easyName, DataType defaultValue) {
        // Both values are stored as given; neither is checked for null.
        setEasyName(easyName);
        setDefaultValue(defaultValue);
    }

    /**
     * @param easyName used for display 
     */
    public PropertyKey(String easyName) {
        // The default value stays null until setDefaultValue is called.
        setEasyName(easyName);
    }

    /**
     * @return String 
     */
    public String getCanonicalName() {
        // This uses the runtime class, so a subclass key gets the subclass prefix. If no field
        // holds this key, the result ends in ".null".
        return this.getClass().getCanonicalName() + "." + getSimpleName();
    }

    /**
     * @return DataType 
     */
    public DataType getDefaultValue() {
        return defaultValue;
    }

    /**
     * @return String 
     */
    public String getEasyName() {
        return easyName;
    }

    /**
     * Looks up the name of the declared field holding this key.
     * 
     * @return String 
     */
    public String getSimpleName() 
    {
        // The result is cached once found. A key held by no field stays null and is rescanned on
        // every call.
        if (name == null) {
            for (final Field field : this.getClass().getDeclaredFields()) {
                try {
                    // Fields the reflective read may not access throw and are skipped silently, so
                    // such a key cannot be named through them.
                    if (this.equals(field.get(this))) {
                        name = field.getName();
                        break;
                    }
                } catch (IllegalAccessException e) {
                }
            }                                        
        }
        return name;
    }

    /**
     * @return boolean 
     */
    public boolean isPersistent() {
        return isPersistent;
    }

    /**
     * @param <SerializableDataKey>  
     * @return SerializableDataKey 
     */
    @SuppressWarnings("unchecked")  
    public <SerializableDataKey extends PropertyKey<? extends Serializable>> SerializableDataKey makePersistent() {
        isPersistent = true; 
        return (SerializableDataKey) this; 
    }

    /**
     * @param defaultValue
     * @return PropertyKey<DataType> 
     */
    protected PropertyKey<DataType> setDefaultValue(DataType defaultValue) {
        this.defaultValue = defaultValue; 
        return this;
    }

    /**
     * @param easyName used for display 
     * @return PropertyKey<DataType> 
     */
    protected PropertyKey<DataType> setEasyName(String easyName) {
        this.easyName = easyName; 
        return this;
    }

    /**
     * This leaves the name, default and flag unset for subclasses that fill them in later.
     */
    protected PropertyKey() {
    }

    private String name;

    private DataType defaultValue;

    /**
     * easy name used for display
     */
    private String easyName;

    /**
     * is this property persistent
     */
    private boolean isPersistent;

}
