/*
 * Daemon thread started by each ExecutionTask constructor that calls the task's finish and then
 * markEnding once the task enters ABORTING.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.util.CommonUtils;

/**
 * thread monitoring execution and ensuring resource cleanup
 *
 */
class ExecutionWatcher extends Thread {

    final ExecutionTask task;

    ExecutionWatcher(ExecutionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Exits without calling finish if the task reaches ENDING or DONE first; otherwise it
        // polls every 300 ms.
        while (task.state.canRun()) {
            if (task.state == ExecutionState.ABORTING) {
                task.finish();
                task.markEnding();
                break;
            } else {
                CommonUtils.sleepMillis(300);
            }
        }

    }
}
