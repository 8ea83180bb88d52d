/*
 * A dynamic element that adds nothing to DynamicElement.
 */
package org.renlafen.game.engine;

public class FinishLine extends DynamicElement {
}
