// Stand-in for antistatic.spinnerwheel.OnWheelScrollListener (android-spinnerwheel): told when a person
// starts and finishes picking an item on a wheel.
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {

    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
