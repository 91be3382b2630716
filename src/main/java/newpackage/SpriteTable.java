/*
 * Holds a fixed table of ascending int offsets and an Image array sized to match it. The
 * constructor loops over that array but assigns nothing to it.
 */
package newpackage;

import javax.microedition.lcdui.Image;

public final class SpriteTable {
    private int[] frameOffsets = new int[]{
        0, 5, 12, 20, 29, 42, 53, 57, 62, 67, 74, 83, 86, 92, 96, 100,
        109, 116, 125, 134, 143, 151, 160, 168, 177, 186, 191, 195, 203, 212,
        220, 228, 243, 255, 265, 276, 287, 297, 305, 317, 328, 332, 341, 352,
        360, 373, 383, 395, 404, 416, 426, 436, 447, 457, 468, 482, 491, 501,
        512, 517, 522, 528, 536, 544, 549, 558, 566, 575, 584, 593, 599, 609,
        618, 621, 626, 635, 638, 651, 659, 668, 677, 687, 694, 702, 708, 716,
        725, 737, 746, 754, 762, 768, 771, 777, 786
    };
    /**
     * Sized from frameOffsets so that each offset has one Image slot.
     */
    private Image[] frames = new Image[frameOffsets.length];
    
    public SpriteTable() {
    	for (int i=0; i<frames.length; i++) {
    	}
    }
}
