/*
 * Immutable description of a request to replace an ad instance. It holds an optional target
 * layout, an index offset, whether execution waits for the next main UI loop iteration, optional
 * reason text, and a function that supplies the replacement. Only isMarkedExecuted changes after
 * construction, and only from false to true through markExecuted; nothing here stops the
 * replacement from being acquired again after that.
 */
package com.misarel.lockscreen.core.content.layout;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.mx.java.exceptions.NullArgumentException;

public
final class TempWorkaround__ArbitraryAdInstanceHotSwapRequest {
	
	//region Inner Types
	public
	interface ReplacementAdInstanceAcquisitionFunc {
		/**
		 * Receives the request's ReasonInfo, which may be null.
		 */
		IAdBase invoke(
				@Nullable //< Optional reason info
				String reasonInfoString
		);
	}
	//endregion
	
	//region Properties
	@Nullable
	public final AdLayoutEntity OptionalSubjectLayout;
	
	/**
	 * Never null: a missing offset passed to the constructor is stored as 0.
	 */
	public final int TargetedItemIndexOffset;
	public final boolean DeferExecutionToNextMainUiLoopIteration;
	
	private final ReplacementAdInstanceAcquisitionFunc replacementAdInstanceAcquisitionFunc;
	/**
	 * Calls the stored function again on every call, passing ReasonInfo; nothing is cached.
	 */
	public IAdBase acquireReplacementAdInstance() {
		return replacementAdInstanceAcquisitionFunc.invoke(ReasonInfo);
	}
	
	@Nullable
	public final String ReasonInfo;
	//endregion
	
	//region Meta Data
	
	private boolean isMarkedExecuted;
	
	public boolean isMarkedExecuted() { return this.isMarkedExecuted; }
	/**
	 * One-way flag with no way to clear it.
	 */
	public void markExecuted() {
		this.isMarkedExecuted = true;
	}
	//endregion
	
	//region Constructors
	
	public
	TempWorkaround__ArbitraryAdInstanceHotSwapRequest(
            @Nullable
	        AdLayoutEntity optionalSubjectLayout,
            
            @Nullable
	        Integer optionalTargetedItemIndexOffset, //< NOTE: null = 0
            
            boolean    deferExecutionToNextMainUiLoopIteration,
            
            @Nullable
            String     reasonInfo,
	        
	        ReplacementAdInstanceAcquisitionFunc replacementAdInstanceAcquisitionFunc
    ) {
	    // Only the function is required; the layout, offset and reason may all be null.
	    if(replacementAdInstanceAcquisitionFunc == null) throw new NullArgumentException("replacementAdInstanceAcquisitionFunc");
    
        // Init Properties
		this.OptionalSubjectLayout = optionalSubjectLayout;
	    this.TargetedItemIndexOffset = (optionalTargetedItemIndexOffset != null ? optionalTargetedItemIndexOffset : 0);
	    this.DeferExecutionToNextMainUiLoopIteration = deferExecutionToNextMainUiLoopIteration;
	    this.ReasonInfo = reasonInfo;
	    
	    this.replacementAdInstanceAcquisitionFunc = replacementAdInstanceAcquisitionFunc;
    }
	
	public
	TempWorkaround__ArbitraryAdInstanceHotSwapRequest(
            @Nullable
	        AdLayoutEntity optionalSubjectLayout,
            
            boolean   deferExecutionToNextMainUiLoopIteration,
            
            @Nullable
            String reasonInfo,
	        
	        ReplacementAdInstanceAcquisitionFunc replacementAdInstanceAcquisitionFunc
    ) {
		// Delegates with a null offset, which the main constructor turns into 0.
		this(
				optionalSubjectLayout,
				null,
				deferExecutionToNextMainUiLoopIteration,
				reasonInfo,
				replacementAdInstanceAcquisitionFunc
		);
	}
	//endregion
}
