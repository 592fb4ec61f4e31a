/*
 * Runs an executable build for a compile step on its own thread and advances the wizard model when
 * the build ends without being cancelled. cancel and the end of run lock the same thread object,
 * so the model advances only if cancel was not called before the build finished. cancel's return
 * value tells whether the build was still running.
 */
package com.melmedor.wizard;

import com.melmedor.launcher.ExeBuilder;
import com.melmedor.c.wizard.CompileStep;

public class CompileThread extends Thread {
    private CompileStep step;
    private ExeBuilder compiler;
    private boolean cancelled = false;
    private boolean finished = false;

    public CompileThread(CompileStep step) {
        this.step = step;
    }

    /**
     * Returns true while the build has not finished; before run has created the builder, only the
     * flag is set.
     */
    public synchronized boolean cancel() {
        if (this.compiler != null) {
            this.compiler.cancel();
        }

        this.cancelled = true;
        return !this.finished;
    }

    @Override
    public void run() {
        this.cancelled = false;
        this.compiler = new ExeBuilder(this.step.getWizardConfig(), false, this.step);

        try {
            this.compiler.validate();
        } catch (InterruptedException e) {
            // An interrupted build returns at once, without setting finished or advancing.
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            // Other failures are reported on the step, and control goes on to the block below,
            // which still advances unless the build was cancelled.
            this.step.showCompileError("Compilation failed. Reason: " + e.getMessage());
        }

        // Same lock as cancel, so finished and cancelled are read and written together.
        synchronized (this) {
            this.finished = true;
            if (!this.cancelled) {
                this.step.getModel().advance();
            }

        }
    }
}
