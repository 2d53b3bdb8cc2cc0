package jlx;

/**
 * What a symbol's group is made in; the plot is one.
 */
public interface LXShapeContainer
{
}
