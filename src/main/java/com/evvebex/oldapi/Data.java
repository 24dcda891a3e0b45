/*
 * A mutable float that can be set, raised or lowered; getIntValue cuts toward zero, so -2.7 gives
 * -2.
 */
package com.evvebex.oldapi;

public class Data {
    private float value;

    public Data() {
    }

    public Data(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public int getIntValue() {
        return (int) value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void increaseValue(float amount) {
        value += amount;
    }

    public void decreaseValue(float amount) {
        value -= amount;
    }
}
