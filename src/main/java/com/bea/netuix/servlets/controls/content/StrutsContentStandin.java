/*
 * Picks the class that handles the Struts content tag at runtime. It returns the Beehive-based
 * control when Beehive is available, otherwise the non-Beehive control when Struts 1.3 is
 * available, and otherwise the null content control.
 */
package com.bea.netuix.servlets.controls.content;

import com.bea.netuix.nf.factories.TagClassStandin;
import com.bea.netuix.util.BeehiveAvailable;
import com.bea.netuix.util.StrutsAvailable;

/**
 * Standin implementation for StrutsContent tag.
 *
 */
public class StrutsContentStandin implements TagClassStandin  {
    
    /**
     * Gets the Class that handles the tag.
     */
    @Override
    public Class getTagClass() {
        if (BeehiveAvailable.isAvailable()) {
            try {
                // Loading by name means this class is only resolved when this branch runs.
                return Class.forName("com.bea.netuix.servlets.controls.content.StrutsContent");
            } catch (ClassNotFoundException cnfe) {
                cnfe.printStackTrace();
            }
            // If loading fails, the stack trace is printed and null is returned without trying the
            // next option.
            return null;
        }
        else if (StrutsAvailable.isVersion13Available()) {
            try {
                return Class.forName("com.bea.netuix.servlets.controls.content.StrutsContentNoBeehive");
            } catch (ClassNotFoundException cnfe) {
                cnfe.printStackTrace();
            }
            return null;
        }
        else {
            // Reached when neither Beehive nor Struts 1.3 is reported available.
            return StrutsNullContent.class;
        }
        
    }
    
}
