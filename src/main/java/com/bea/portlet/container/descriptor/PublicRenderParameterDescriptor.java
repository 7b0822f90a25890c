/*
 * Holds one declared public render parameter's qualified name and alias names, both set once in
 * the constructor.
 */
package com.bea.portlet.container.descriptor;

import javax.xml.namespace.QName;

/**
 * A public-render-parameter of WEB-INF/portlet.xml: its name and aliases.
 */
public class PublicRenderParameterDescriptor
{
    private final QName name;
    private final QName[] aliases;

    public PublicRenderParameterDescriptor(QName name, QName[] aliases)
    {
        this.name = name;
        this.aliases = aliases;
    }

    public QName getName() { return name; }
    /**
     * Hands out the stored array itself, not a copy.
     */
    public QName[] getAliases() { return aliases; }
}
