/*
 * Contract that ProcessQueue works with: a priority property and a state property it subscribes
 * to, and execute, which it calls to start the process.
 */
package com.misarel.mx.java.processManagement;

import com.misarel.mx.java.ProcessState;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.interfaces.IAssignableAsInt;

public interface IProcess<TPriority extends IAssignableAsInt> {
    IChangeNotifyingReadableProperty<TPriority> getPriorityProperty();

    IChangeNotifyingReadableProperty<ProcessState> getStateProperty();

    void execute();
}
