package com.teldarex.viewer.rendering;

import java.awt.Component;

/**
 * The final modifiers on the parameters do not bind implementations, which may declare them
 * non-final.
 */
public
interface ComponentHandler
{
  /**
   * Handles component.
   * @param value value to handle.
   * @param used component.
   * @param order rendering order.
   * @param total total value.
   */
  void handle(final Object value,
              final Component used,
              final int order,
              final int total);
}
