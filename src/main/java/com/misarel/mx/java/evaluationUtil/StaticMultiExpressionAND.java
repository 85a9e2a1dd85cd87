/*
 * Logical AND over a list of sub-expressions, each a Func<Boolean> with an optional message.
 * Sub-expressions are appended through addSubExpression, whose overloads end in the two-argument
 * form here. They are checked in insertion order on every evaluate call, with nothing cached, so
 * the functions run again each time. The first false one stops evaluation and is the only one that
 * can report its message. asBoolProperty exposes the same live result, and disposal empties the
 * list, after which evaluating or adding fails the disposal assertion.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.IProperty;
import com.misarel.mx.java.IReadableProperty;
import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.ArrayList;

/**
 * Logical AND operator for the addition of multiple, constant sub-expressions
 */
@PendingTests
public final class StaticMultiExpressionAND extends ScopeParentableObject<StaticMultiExpressionAND> implements IStaticMultiExpressionAND<StaticMultiExpressionAND> {

    /**
     * One AND operand. Its fields are filled by the Initializer passed to the constructor, which
     * in this class is a SubExpressionInitializer.
     */
    static final class SubExpression implements IExpression {

        public SubExpression(
                Initializer<SubExpression> init
        ) {
            init.initialize(this);
        }

        public Func<Boolean> asBoolFunc;

        public String infoIfFalse;

        @Override
        public boolean evaluate(Action1<String> resultInfoHandler) {
            boolean result = asBoolFunc.invoke();
            // The message goes out only when the result is false and both the handler and the
            // message are non-null, so a null handler silences reporting.
            if (!result && resultInfoHandler != null && infoIfFalse != null) {
                resultInfoHandler.invoke(infoIfFalse);
            }
            return result;
        }

        @Override
        public boolean evaluate() {
            return ExpressionDefaults.evaluate(this);
        }

        @Override
        public boolean isFalse() {
            return ExpressionDefaults.isFalse(this);
        }

        @Override
        public boolean isTrue() {
            return ExpressionDefaults.isTrue(this);
        }
    }

    private final ArrayList<SubExpression> subExpressionList = new ArrayList<>();
    /**
     * Created with this during field initialization. Every get on it runs evaluate afresh.
     */
    private final IReadableProperty<Boolean> asBoolProperty = new StaticMultiExpressionResultProperty(this);
    private Boolean evaluateWithoutInfo() {
        return evaluate(null);
    }

    @Override
    public IReadableProperty<Boolean> asBoolProperty() {
        return asBoolProperty;
    }

    @Override
    public boolean evaluate(Action1<String> resultInfoHandler) {
        _assertDisposalNotStarted();
        // Short-circuits. With three operands where the second is false, the third is never
        // invoked and only the second's message is reported. An empty list yields true.
        for (SubExpression expr : subExpressionList) {
            if (!expr.evaluate(resultInfoHandler)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDisposed() {
        subExpressionList.clear();
    }

    public StaticMultiExpressionAND addSubExpression(
            Func<Boolean> boolFunc,
            @Nullable String infoIfFalse
    ) {
        _assertDisposalNotStarted();
        // A null function is rejected, while a null infoIfFalse simply means there is no message.
        if (boolFunc == null) {
            throw new NullArgumentException("boolFunc");
        }
        subExpressionList.add(
                new SubExpression(
                        new SubExpressionInitializer(
                                boolFunc,
                                infoIfFalse
                        )
                )
        );
        // Returns this instance, so additions can be chained.
        return self();
    }

    @Override
    public <T> StaticMultiExpressionAND addSubExpression(IProperty<T> condition, T expectedValue) {
        // The defaults helper returns the interface type. The cast back to this class relies on
        // the helper ending in this object's own addSubExpression, which returns self.
        return (StaticMultiExpressionAND) StaticMultiExpressionDefaults.addSubExpression(this, condition, expectedValue);
    }

    @Override
    public <T> StaticMultiExpressionAND addSubExpression(IProperty<T> condition, T expectedValue, String infoIfFalse) {
        return (StaticMultiExpressionAND) StaticMultiExpressionDefaults.addSubExpression(this, condition, expectedValue, infoIfFalse);
    }

    @Override
    public StaticMultiExpressionAND addSubExpression(Func<Boolean> boolFunc) {
        return (StaticMultiExpressionAND) StaticMultiExpressionDefaults.addSubExpression(this, boolFunc);
    }

    @Override
    public StaticMultiExpressionAND addSubExpression(IExpression expression) {
        return (StaticMultiExpressionAND) StaticMultiExpressionDefaults.addSubExpression(this, expression);
    }

    @Override
    public StaticMultiExpressionAND addSubExpression(IExpression expression, String infoIfFalse) {
        return (StaticMultiExpressionAND) StaticMultiExpressionDefaults.addSubExpression(this, expression, infoIfFalse);
    }

    @Override
    public boolean evaluate() {
        return ExpressionDefaults.evaluate(this);
    }

    /**
     * Boxed form used by StaticMultiExpressionResultProperty.get.
     */
    public Boolean evaluateBoxed() {
        return evaluateWithoutInfo();
    }

    @Override
    public boolean isFalse() {
        return ExpressionDefaults.isFalse(this);
    }

    @Override
    public boolean isTrue() {
        return ExpressionDefaults.isTrue(this);
    }

}
