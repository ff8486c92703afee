// Stand-in for the SVGA player's com.opensource.svgaplayer.SVGAVideoEntity (an animation renderer
// that no registry serves): a parsed animation, here with no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
