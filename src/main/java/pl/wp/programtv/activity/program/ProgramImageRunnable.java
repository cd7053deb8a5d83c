/*
 * Posted from ActivityProgram.updateAppBar; when run, it loads the header image through
 * setTopImageFromProgram.
 */
package pl.wp.programtv.activity.program;

final class ProgramImageRunnable implements Runnable {
    private final ActivityProgram activity;

    private ProgramImageRunnable(ActivityProgram activity) {
        this.activity = activity;
    }

    public static Runnable create(final ActivityProgram activity) {
        return new ProgramImageRunnable(activity);
    }

    @Override
    public void run() {
        activity.setTopImageFromProgram();
    }
}
