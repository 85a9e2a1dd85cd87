/*
 * Builds a readable label from an optional namespace and a value, which toString renders as
 * namespace---{"value"} or {"value"}. The namespace is held in one of four modes (none, fixed
 * string, generator function, another display name) and the value in fixed or generator mode. Each
 * mode has its own field, and setters clear the others first, so only the current mode's field is
 * set. Generators and the other instance are read on every toString call, so the text can change
 * over time. Setters return this for chaining.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.InvalidCompositionException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IDisplayName;
import com.misarel.mx.java.interfaces.IReadableDisplayName;
import com.misarel.mx.java.markerAnnotations.NonNull;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;
import com.misarel.mx.java.miscUtil.OccurrenceCounter;

public class DisplayName implements IDisplayName <DisplayName>
{
    private static final String DEFAULT_VALUE = "(unnamed)";


    private enum NamespaceType
    {
        NONE
        , VALUE
        , FUNC
        , OTHER_INSTANCE
    }
    /**
     * Must be set before toString: hasNamespace treats null as a namespace, and the switch in
     * getNamespaceValue then fails on it.
     */
    @NonNull
    private NamespaceType namespaceType;
    private String namespaceValue;
    private Func<String> namespaceFunc;
    private IReadableDisplayName namespaceOtherInstance;

    private enum ValueType
    {
        NONE
        , FIXED
        , FUNC
    }
    @NonNull
    private ValueType valueType;
    private String valueFixed;
    private Func<String> valueFunc;



    public DisplayName()
    {
        // Set explicitly so that hasNamespace sees NONE instead of a null type.
        namespaceType = NamespaceType.NONE;
        setValue(DEFAULT_VALUE);
    }
    public DisplayName(String initialValue)
    {
        namespaceType = NamespaceType.NONE;
        setValue(initialValue);
    }
    public DisplayName(DisplayName initialNamespace, String initialValue)
    {
        setNamespace(initialNamespace);
        setValue(initialValue);
    }

    /**
     * Composes a fixed namespace string from the class's display name, computed once here rather
     * than on each toString. For a class named Foo, DEFAULT gives Foo, STATIC gives ::STATIC::Foo,
     * and INSTANCE gives Foo (unnamed) #n without a name or Foo #n "x" with name x, where n comes
     * from the shared instance counter.
     */
    private DisplayName _setNamespace(final Class associatedClass, final ClassNamespaceStyle style, final boolean hasInstanceName, @Nullable final String instanceName)
    {
        switch (style)
        {
            case DEFAULT:
            {
                setNamespace(ClassOps.composeDisplayNameFor(associatedClass));
                break;
            }
            case INSTANCE:
            {
                setNamespace
                (
                    ClassOps.composeDisplayNameFor(associatedClass)
                    + (hasInstanceName ? "" : " (unnamed)")
                    + " #" + OccurrenceCounter.SharedClassInstanceCounter.preIncrementCount(associatedClass)
                    + (hasInstanceName ? (" \"" + instanceName + "\"") : "")
                );
                break;
            }
            case STATIC:
            {
                setNamespace("::STATIC::" + ClassOps.composeDisplayNameFor(associatedClass));
                break;
            }
            default:
            {
                throw new NotImplementedException(style);
            }
        }
        return this;
    }
    /**note: if the type of current namespace is another display name instance, returns that instance's full string value
     the actual <b>type</b> of the namespace is determined during resolution <b>time</b>
     */
    private String getNamespaceValue()      //TODO: cyclic composition breaking
    {
        switch (namespaceType)
        {
            case NONE:
            {
                // toString calls this only when hasNamespace is true.
                throw new FailsafeException();
            }
            case VALUE:
            {
                return namespaceValue;
            }
            case FUNC:
            {
                return namespaceFunc.invoke();
            }
            case OTHER_INSTANCE:
            {
                return namespaceOtherInstance.toString();
            }
            default:
            {
                throw new NotImplementedException();
            }
        }
    }

    private boolean hasNamespace() { return namespaceType != NamespaceType.NONE; }

    /**
     * Leaves valueType null; both setValue overloads assign a new type right after, since
     * getValueOnly would fail on null.
     */
    private void resetValue() { valueType = null; valueFixed = null; valueFunc = null; }

    /**
     * functions as 'unset'
     */
    public DisplayName clearNamespace()
    {
        namespaceType = NamespaceType.NONE;
        namespaceValue = null;
        namespaceFunc = null;
        namespaceOtherInstance = null;
        return this;
    }

    @Override
    public String getValueOnly()
    {
        switch (valueType)
        {
            case NONE:
            {
                throw new FailsafeException();
            }
            case FIXED:
            {
                return valueFixed;
            }
            case FUNC:
            {
                return valueFunc.invoke();
            }
            default:
            {
                throw new NotImplementedException();
            }
        }
    }

    public DisplayName setNamespace (final String value)
    {
        clearNamespace();   //clears all namespace fields
        namespaceType = NamespaceType.VALUE;
        namespaceValue = value;
        return this;
    }
    /**
     * INSTANCE style through this overload gives the unnamed form, e.g. Foo (unnamed) #n.
     */
    public DisplayName setNamespace(final Class associatedClass, final ClassNamespaceStyle style) { return _setNamespace(associatedClass, style, false, null); }
    public DisplayName setNamespace (final Class associatedClass, final String instanceName) { return _setNamespace(associatedClass, ClassNamespaceStyle.INSTANCE, true, instanceName); }
    /**
     * generator is invoked on each toString, not once.
     */
    public DisplayName setNamespace(final Func<String> generator)
    {
        clearNamespace();
        namespaceType = NamespaceType.FUNC;
        namespaceFunc = generator;
        return this;
    }
    @PendingTests
    public DisplayName setNamespace(final IReadableDisplayName otherInstance)
    {
        if (otherInstance == null) { throw new NullArgumentException(); }

        // A self reference is always rejected, since reading it would recurse without end.
        if (otherInstance == this)
        {
            throw new InvalidCompositionException("Cannot set self as namespace.");
        }
        else
        {
            // Runs before clearNamespace, so a check that throws leaves the current namespace in
            // place.
            assertNotCyclicCompositionIfBecomesNamespace(otherInstance);

            clearNamespace();
            namespaceType = NamespaceType.OTHER_INSTANCE;
            namespaceOtherInstance = otherInstance;
            return this;
        }
    }



    //currently performs no check
    private void assertNotCyclicCompositionIfBecomesNamespace(IReadableDisplayName desiredNamespace)
    {
    }

    @Override
    public String toString()
    {
        // Example: namespace "Foo #1" and value "bar" give Foo #1---{"bar"}; with no namespace the
        // result is {"bar"}.
        return hasNamespace()
            ? getNamespaceValue() + "---{\"" + getValueOnly() + "\"}"
            : "{\"" + getValueOnly() + "\"}"
        ;
    }

    @Override
    public DisplayName setValue(String value)
    {
        resetValue();
        valueType = ValueType.FIXED;
        valueFixed = value;
        return this;
    }
    /**
     * generator is invoked on every getValueOnly and toString call.
     */
    public DisplayName setValue(Func<String> generator)
    {
        resetValue();
        valueType = ValueType.FUNC;
        valueFunc = generator;
        return this;
    }




    public enum ClassNamespaceStyle
    {
        DEFAULT /*similar to object type name*/, INSTANCE /*class type + instance #*/, STATIC
    }
}
