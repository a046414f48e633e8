// Stand-in for the A/B-testing registrar: builds its component from the container.
package com.google.firebase.abt.component;

import components.ComponentContainer;

public final class AbtRegistrar {
    public final ComponentContainer container;

    AbtRegistrar(ComponentContainer container) {
        this.container = container;
    }

    public static Object a(ComponentContainer container) {
        return new AbtRegistrar(container);
    }
}
