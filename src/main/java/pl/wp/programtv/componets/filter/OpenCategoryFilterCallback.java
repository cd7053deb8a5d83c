/*
 * A Realm async-transaction success callback that holds its filter item. It runs only after the
 * write commits, so openCategoryFilter sees the stored change.
 */
package pl.wp.programtv.componets.filter;

import io.realm.Realm;

/**
 * Opens the category filter once the last-use update has committed.
 */
final class OpenCategoryFilterCallback implements Realm.Transaction.OnSuccess {
  private final CategoryFilterItem owner;

  private OpenCategoryFilterCallback(CategoryFilterItem owner) {
    this.owner = owner;
  }

  /**
   * The only way to build one, since the constructor is private.
   */
  public static Realm.Transaction.OnSuccess create(CategoryFilterItem owner) {
    return new OpenCategoryFilterCallback(owner);
  }

  @Override
  public void onSuccess() {
    owner.openCategoryFilter();
  }
}
