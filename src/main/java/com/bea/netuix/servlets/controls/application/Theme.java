/*
 * Holds what a theme's setters give it: a name, flags for an alternate skeleton and skin, and a
 * chromosome string for each. The class itself only stores these values.
 */
package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * A named variant of the look and feel for the controls inside it.
 */
public class Theme extends NetUIxControl {
    private String name;
    /**
     * Both flags stay false until set.
     */
    private boolean usingAltSkeleton;
    private boolean usingAltSkin;
    private String skeletonChromosome;
    private String skinChromosome;

    public void setName(String name) {
        this.name = name;
    }

    public void setUsingAltSkeleton(boolean usingAltSkeleton) {
        this.usingAltSkeleton = usingAltSkeleton;
    }

    public void setUsingAltSkin(boolean usingAltSkin) {
        this.usingAltSkin = usingAltSkin;
    }

    public void setSkeletonChromosome(String skeletonChromosome) {
        this.skeletonChromosome = skeletonChromosome;
    }

    public void setSkinChromosome(String skinChromosome) {
        this.skinChromosome = skinChromosome;
    }
}
