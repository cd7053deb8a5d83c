/*
 * Adapts BaseProgramCell.Callback so that each invoke call runs scheduleRefresh on the owning
 * cell. Instances come only from create.
 */
package pl.wp.programtv.fragment.program.helpers;

final class PresenterCallback implements BaseProgramCell.Callback {
    private final BaseProgramCell owner;

    private PresenterCallback(BaseProgramCell owner) {
        this.owner = owner;
    }

    public static BaseProgramCell.Callback create(BaseProgramCell owner) {
        return new PresenterCallback(owner);
    }

    @Override
    public void invoke() {
        owner.scheduleRefresh();
    }
}
