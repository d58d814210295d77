package com.brivivan.miao.observer;

/**
 * Names the kind of change an observer listens to. Two filters are equal when their names are.
 */
public class ObserverFilter {
    private final String name;

    public ObserverFilter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObserverFilter && name != null && name.equals(((ObserverFilter) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
