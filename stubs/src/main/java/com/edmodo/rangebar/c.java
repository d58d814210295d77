// Stand-in for RangeBar (com.edmodo.rangebar), whose served versions don't match the calls: told
// of the picked range (tick indices, left <= right). Type name as the app uses it.
package com.edmodo.rangebar;

public interface c {
    void onIndexChange(RangeBar rangeBar, int leftIndex, int rightIndex);
}
