package com.bea.portlet.container.descriptor;

import javax.xml.namespace.QName;

/**
 * A public-render-parameter of WEB-INF/portlet.xml: its identifier, name and aliases.
 */
public class PublicRenderParameterDescriptor
{
    private final String identifier;
    private final QName name;
    private final QName[] aliases;

    public PublicRenderParameterDescriptor(String identifier, QName name, QName[] aliases)
    {
        this.identifier = identifier;
        this.name = name;
        this.aliases = aliases;
    }

    public String getIdentifier() { return identifier; }
    public QName getName() { return name; }
    public QName[] getAliases() { return aliases; }
}
