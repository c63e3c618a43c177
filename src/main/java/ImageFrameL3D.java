import java.awt.Frame;
import java.awt.Image;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Drawing frame with a 640x480 screen of 8-bit indices into a 16-colour palette.
 */
class ImageFrameL3D extends Frame {

    Image img;
    Image img2;
    Image img3;

    private static final long serialVersionUID = -8187151352199385404L;

    byte[] src3 = new byte[640*480];

    MemoryImageSource misrc3;

    public ImageFrameL3D() {

        pack();

        // One byte per colour for red, green and blue in turn: 16 reds, 16 greens, 16 blues.
        byte[] reds = new byte[16*3];
        reds[5+0*16] = reds[7+0*16] = reds[10+0*16] = reds[11+0*16] = reds[12+0*16] = reds[15+0*16] = reds[17+0*16] = reds[18+0*16] = reds[19+0*16] = reds[21+0*16] = reds[22+0*16] = reds[23+0*16] = 127;
        reds[24+0*16] = reds[25+0*16] = reds[26+0*16] = -65;
        reds[29+0*16] = reds[31+0*16] = reds[34+0*16] = reds[35+0*16] = reds[36+0*16] = reds[39+0*16] = reds[41+0*16] = reds[42+0*16] = reds[43+0*16] = reds[45+0*16] = reds[46+0*16] = reds[47+0*16] = -1;

        // 16 entries read from reds as packed RGB without alpha.
        IndexColorModel colormodel = new IndexColorModel (8,16,reds,0,false,-1);

        misrc3= new MemoryImageSource(640,480,colormodel,src3,0, 640);
        // Animated so later changes to src3 can be pushed to img3.
        misrc3.setAnimated(true);

        img3 = createImage(misrc3);

        img2 = createImage (640, 480);


    }
}
