/*
 * Stand-in for androidx.lifecycle.ViewModel: the base class of a holder of app state. The project
 * keeps its one GameViewModel itself, so nothing here is scoped to an owner.
 */
package androidx.lifecycle;

public abstract class ViewModel {
}
