package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

/**
 * Sets, advances or animates the progress bar of the current screen.
 */
public class SetProgressAction extends AbstractInstallOrUninstallAction {

    private ProgressChangeType progressChangeType = ProgressChangeType.SET_PERCENT;
    private int percentValue = 0;
    private int timerPeriod = 1000;
    private int timerMaxPercentValue = 100;

    private static final Map<ProgressInterface, Timer> timers = new WeakHashMap<>();

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    @Override
    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        return execute(context);
    }

    private boolean execute(Context context) {
        ProgressInterface progress = context.getProgressInterface();
        Timer timer = timers.remove(progress);
        if (timer != null) {
            timer.cancel();
        }
        switch (progressChangeType) {
            case SET_PERCENT:
                progress.setPercentCompleted(percentValue);
                break;
            case ADD_PERCENT:
                progress.setPercentCompleted(Math.min(100, progress.getPercentCompleted() + percentValue));
                break;
            case SET_INDETERMINATE:
                progress.setPercentCompleted(-1);
                break;
            case SET_TIMER:
                Timer newTimer = new Timer(true);
                newTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        int percent = progress.getPercentCompleted() + 1;
                        if (percent > timerMaxPercentValue) {
                            cancel();
                        } else {
                            progress.setPercentCompleted(percent);
                        }
                    }
                }, timerPeriod, timerPeriod);
                timers.put(progress, newTimer);
                break;
            case STOP_TIMER:
                break;
        }
        return true;
    }

    public ProgressChangeType getProgressChangeType() {
        return progressChangeType;
    }

    public void setProgressChangeType(ProgressChangeType progressChangeType) {
        this.progressChangeType = progressChangeType;
    }

    public int getPercentValue() {
        return percentValue;
    }

    public void setPercentValue(int percentValue) {
        this.percentValue = percentValue;
    }

    public int getTimerPeriod() {
        return timerPeriod;
    }

    public void setTimerPeriod(int timerPeriod) {
        this.timerPeriod = timerPeriod;
    }

    public int getTimerMaxPercentValue() {
        return timerMaxPercentValue;
    }

    public void setTimerMaxPercentValue(int timerMaxPercentValue) {
        this.timerMaxPercentValue = timerMaxPercentValue;
    }
}
