package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * A desktop's look and feel: the skeleton that renders its controls, the skin that styles them,
 * and the default window icon.
 */
public class LookAndFeel extends NetUIxControl {
    private String defaultWindowIcon;
    private String defaultWindowIconPath;
    private String skeleton;
    private String skeletonPath;
    private String skeletonChromosome;
    private String skin;
    private String skinPath;
    private String skinChromosome;

    public void setDefaultWindowIcon(String defaultWindowIcon) {
        this.defaultWindowIcon = defaultWindowIcon;
    }

    public void setDefaultWindowIconPath(String defaultWindowIconPath) {
        this.defaultWindowIconPath = defaultWindowIconPath;
    }

    public void setSkeleton(String skeleton) {
        this.skeleton = skeleton;
    }

    public void setSkeletonPath(String skeletonPath) {
        this.skeletonPath = skeletonPath;
    }

    public void setSkeletonChromosome(String skeletonChromosome) {
        this.skeletonChromosome = skeletonChromosome;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
    }

    public void setSkinChromosome(String skinChromosome) {
        this.skinChromosome = skinChromosome;
    }

    /**
     * Sets the skin and skeleton anew after the tree is built.
     *
     * @param keepUnset true to keep the current value where a null is given
     */
    public void reinit(String skin, String skinPath, String skinChromosome, String skeleton, String skeletonPath,
                       String skeletonChromosome, boolean keepUnset) {
        this.skin = skin != null || !keepUnset ? skin : this.skin;
        this.skinPath = skinPath != null || !keepUnset ? skinPath : this.skinPath;
        this.skinChromosome = skinChromosome != null || !keepUnset ? skinChromosome : this.skinChromosome;
        this.skeleton = skeleton != null || !keepUnset ? skeleton : this.skeleton;
        this.skeletonPath = skeletonPath != null || !keepUnset ? skeletonPath : this.skeletonPath;
        this.skeletonChromosome = skeletonChromosome != null || !keepUnset ? skeletonChromosome : this.skeletonChromosome;
    }
}
