/*
 * Stages of an interaction gesture, from idle through dragging to release or pending activation.
 */
package com.misarel.lockscreen.core.content.interaction;

public
enum InteractionGestureState
{

IDLE,
DRAGGING,
RELEASING,
PENDING_PASS_CODE_ENTRY,
PENDING_ACTIVATION;

}//end enum
