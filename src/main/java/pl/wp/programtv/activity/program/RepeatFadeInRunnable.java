/*
 * Posted with a delay by ActivityProgramRepeat; when run, it makes the translucent bar visible and
 * plays its fade-in.
 */
package pl.wp.programtv.activity.program;

final class RepeatFadeInRunnable implements Runnable{

    private final ActivityProgramRepeat repeatActivity;

    private RepeatFadeInRunnable(final ActivityProgramRepeat repeatActivity) {
        this.repeatActivity = repeatActivity;
    }

    public static Runnable create(final ActivityProgramRepeat repeatActivity) {
        return new RepeatFadeInRunnable(repeatActivity);
    }

    @Override
    public void run() {
        repeatActivity.fadeIn();
    }
}
