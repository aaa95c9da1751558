// Stand-in for Integrated Crafting's job id generator.
package org.cyclops.integratedcrafting.api.crafting;

public interface IIdentifierGenerator {
    int getNext();
}
