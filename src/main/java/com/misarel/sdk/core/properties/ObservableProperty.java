/*
 * Holds one configuration value with a fallback default and a persistence flag, and exposes them
 * as a java.util.Observable. The effective value is value when it is non-null, else defaultValue.
 * The setters compare the effective value before and after, mark the object changed only when it
 * differs, and return that result, so the owner decides when to call notifyObservers. The static
 * helpers convert values to and from strings by class name, using a valueOf(String) method or a
 * Jackson mapper.
 */
package com.misarel.sdk.core.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.misarel.sdk.javalib.configuration.PropertyKey;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Observable;

public class ObservableProperty extends Observable
  {
	private static final ObjectMapper mapper = new ObjectMapper();
	static {
	  // The mapper reads and writes fields of any visibility and ignores getters, setters and
	  // creators, so JSON mirrors an object's fields.
	  mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE).setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
	}

	/**
	 * Rebuilds a stored value. Null input or type "null" gives null. A class with a public static
	 * valueOf(String), such as Integer or any enum, is parsed with it. Otherwise a Serializable
	 * class is read as JSON, and any other class gets the raw string back. An unknown class name
	 * throws ClassNotFoundException from Class.forName.
	 */
	static Object valueAsObject( String value, String type ) throws JsonProcessingException, ClassNotFoundException{
		Object result = value;
		Class<?> valueClass;
		if ( value == null || "null".equals(type) ) return null;
	    valueClass = Class.forName( type );
	    try {
	      Method m = valueClass.getMethod( "valueOf", String.class );
	      result = m.invoke( null, value );
	    } catch ( Exception e ) {
	      if ( Serializable.class.isAssignableFrom( valueClass ) ) {
	        result = mapper.readValue( value, valueClass );
	      }
	    }
		return result;
	}

	public static String valueAsString( Object value ){
		return valueAsString( value, false );
    }
	
    /**
     * Enums are written by name, matching the enum valueOf used by valueAsObject. Other
     * Serializable values are written as JSON and fall back to toString if Jackson fails.
     * Everything else uses toString.
     */
    public static String valueAsString( Object value, boolean pretty ){
    	if ( value == null ) return null;
      if ( value instanceof Enum ) return ((Enum)value).name();
    	if ( value instanceof Serializable ) {
        try {
          return pretty ? mapper.writerWithDefaultPrettyPrinter().writeValueAsString(value) : mapper.writeValueAsString(value);
        } catch ( Exception ex ) {
          return value.toString();
        }
      }
    	return value.toString();
    }

  /**
   * Lets the owner notify observers even when the value did not change, since notifyObservers does
   * nothing unless the object is marked changed.
   */
  void forceChanged()
    {
      setChanged();
    }
	
	/**
	 * Copies value and default under the lock so a save sees a consistent pair. The persistence
	 * flag and observers are not copied.
	 */
	ObservableProperty getClone(){
	  ObservableProperty result = new ObservableProperty();
	  synchronized (this) {
	    result.value = this.value;
	    result.defaultValue = this.defaultValue;
	  }
	  return result;
	}
	
	public Object getDefaultValue(){
		return defaultValue;
	}
	
	/**
	 * Type of the effective value; "null" when both value and default are null, which
	 * valueAsObject maps back to null.
	 */
	String getTypeAsString(){
	  Object value = this.value == null ? defaultValue : this.value;
	  if ( value == null ) return "null";
		return value.getClass().getName();
	}

	public synchronized Object getValue(){
		return value == null ? defaultValue : value;
	}
	
	public boolean isPersistent()
    {
      return persistent;
    }

	synchronized boolean setDefaultValue(Object defaultValue){
		// A new default only matters when no explicit value hides it. With value 5, changing the
		// default from 1 to 2 returns false; with value null it returns true.
		boolean notifies = !Objects.equals(value == null ? this.defaultValue : value, value == null ? defaultValue : value);
		this.defaultValue = defaultValue;
		if ( notifies ) setChanged();
		return notifies;
	}
	
	
	/**
	 * Not synchronized and never marks the object changed; callers use the result to decide
	 * whether to queue a write.
	 */
	boolean setPersistent(boolean persistent)
	{
      boolean hasChanged = this.persistent != persistent;
      this.persistent = persistent;
	  return hasChanged;
	}

	synchronized boolean setValue(Object value){
		Object oldValue = this.value == null ? defaultValue : this.value;
		Object newValue = value == null ? defaultValue : value;
		boolean notifies = !Objects.equals(oldValue, newValue);
		if ( notifies ) {
      // values that compare as equal do not count as a change
      try {
        // For example, BigDecimal 1.0 and 1.00 are not equal but compare as 0, so no change is
        // reported. A non-Comparable or null old value throws, and the catch keeps notifies true.
        notifies = ( (Comparable) oldValue ).compareTo( newValue ) != 0 ;
      } catch ( Exception ignore ) {
      }
		}
		this.value = value;
		if ( notifies ) setChanged();
		return notifies;
	}

	private Object defaultValue;
	private boolean persistent = false;
	private Object value;
	
	public ObservableProperty(){
	}
	
	/**
	 * A PropertyKey supplies its default and persistence directly. A Class is asked reflectively
	 * for static getDefaultValue and isPersistent methods, and any failure leaves null or false.
	 * Any other key, such as a String, starts with null and not persistent. The default is also
	 * stored as the value.
	 */
	public ObservableProperty(Object keyOrClass){
		Object t = null;
		boolean p = false;
		if ( keyOrClass instanceof PropertyKey )
		{
		  t = ((PropertyKey<?>)keyOrClass).getDefaultValue();
		  p = ((PropertyKey<?>)keyOrClass).isPersistent();
		}
		else if ( keyOrClass instanceof Class<?> ) 
		{
			try {
				Method m = ((Class<?>)keyOrClass).getDeclaredMethod( "getDefaultValue" );
				t = m.invoke(null);
			}
			catch ( Exception e ) { }
			try {
			  Method m = ((Class<?>)keyOrClass).getDeclaredMethod( "isPersistent" );
			  p = ( (Boolean) m.invoke( null ) ).booleanValue();
			} catch ( Exception ignore ) {}
		}
		setValue(t, t, p);
	}
	
	/**
	 * A null persistent argument leaves the current flag unchanged. Value and default are replaced
	 * together, and the change is judged on the effective value.
	 */
	synchronized boolean setValue( Object value, Object defaultValue, Boolean persistent){
	  Object oldValue = this.value == null ? this.defaultValue : this.value;
	  Object newValue = value == null ? defaultValue : value;
      boolean notifies = !Objects.equals( oldValue, newValue );
	  this.value = value;
	  this.defaultValue = defaultValue;
	  if ( persistent != null )
	    this.persistent = persistent.booleanValue();
	  if ( notifies ) setChanged();
		return notifies;
	}
  }
