/*
 * Exports Swing labels, panels and tree rows as HTML text, writing the images they need into an
 * output directory. Image files go under the resolver's root path below a base directory, and img
 * tags point to the same relative path. A static set of written files, shared by every call, stops
 * an image from being written twice while it still exists on disk. setResolver must be called
 * first, because the default locator throws on every call. Styled label text becomes bold, italic
 * and font tags around escaped text.
 */
package com.welneria.internal.filechooser;

import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.ResourceIcon;
import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.io.FileUtils;
import com.welneria.internal.util.Strings;
import com.welneria.internal.util.TextEscaper;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Use methods like {@link #escapeHtml(String)} to ensure special characters get replaced correctly.
 */
public class HtmlUtil {

	/**
	 * Client property keys on labels: a String array of tag names let through unescaped, and
	 * Boolean.TRUE to leave the label out of the export.
	 */
	public static final Object HTML_TAGS_KEY = "htmlTags";
	public static final Object HTML_EXCLUDED_KEY = "htmlExportExcluded";


	/**
	 * Boolean.TRUE under this key keeps spaces unescaped in writeText.
	 */
	public static final Object PRESERVE_SOFT_BREAKS_KEY = "preventSoftBreaks";

	private static final String TREE_DIR = "tree/";
	private static final String TEE_PLUS_ICON = TREE_DIR+"menu_tee_plus_18.gif";
	private static final String BAR_ICON = TREE_DIR+"menu_bar_18.gif";
	private static final String CORNER_ICON = TREE_DIR+"menu_corner_18.gif";
	private static final String CORNER_MINUS_ICON = TREE_DIR+"menu_corner_minus_18.gif";
	private static final String CORNER_PLUS_ICON = TREE_DIR+"menu_corner_plus_18.gif";
	private static final String PIXEL_ICON = TREE_DIR+"pixel_transparent_1.gif";
	private static final String TEE_ICON = TREE_DIR+"menu_tee_18.gif";
	private static final String TEE_MINUS_ICON = TREE_DIR+"menu_tee_minus_18.gif";

    /**
     * Shared by all export calls and never cleared; markWritten decides how entries are consulted.
     */
    private static HashSet<File> writtenFiles = new HashSet<>();

    /**
     * The default throws UnsupportedOperationException from both methods, so any file resolution
     * or img tag fails until a real locator is set.
     */
    private static ResourceLocator resolver = new NullResourceLocator();

    public static void setResolver( ResourceLocator r ) {
        resolver = r;
    }
    

    
    private HtmlUtil() {}
    
    
    /**
     * Escapes spaces too, but leaves newlines as they are.
     */
    public static String escapeHtml( String s ) {
    	return TextEscaper.escapeHtmlWithOptions( s, true, false );
    }
    
    public static String escapeText(String s,boolean escapeSpaces,boolean newlines){
	  return TextEscaper.escapeHtmlWithOptions(s, escapeSpaces, newlines);
    }
    
    
    
    /**
     * True only if the file was marked during this run and still exists on disk.
     */
    public static boolean isWritten(String imageName,File bdir){
    	File outputFile=resolveFile(bdir, imageName);
	  return outputFile.exists() && writtenFiles.contains( outputFile );

    }
    /**
     * Finds a unique name for this image.
     */
    public static String uniqueImageName( String baseName, File dir ) {
        File outputFile = null;
        // Tries "name.png", then "name_2.png", "name_3.png" and so on until a file is absent, and
        // returns just that file name; no image file is created or marked here.
        for (int i=1;; ++i) {
            final String imageName = baseName + (i == 1 ? "" : "_"+i) + ".png";
            outputFile = resolveFile( dir, imageName );
            if (!outputFile.exists()) {
            	break;
            }
        }
        return outputFile.getName();
    }



	/**
	 * Draws the image onto a white background and writes it to the output directory.
	 * @param bdir Output base directory.
	 */
    public static void writeFlattenedImage( String imageName, File bdir ) {

        File outputFile = resolveFile( bdir, imageName );
        // The file is marked before the resource lookup, so a missing resource still counts as
        // written for later calls.
        if (!markWritten( outputFile )) {
            return;
        }

        URL url = findResource(imageName);
        if (url == null) {
            return;
        }

        try {
            BufferedImage orig = ImageIO.read( url.openStream() );
            // An RGB image has no alpha and starts black, so painting white first turns
            // transparent pixels white.
            BufferedImage image = new BufferedImage( orig.getWidth(), orig.getHeight(), BufferedImage.TYPE_INT_RGB );
            final Graphics2D g = image.createGraphics();

            // Fill background with white.
            g.setColor( Color.WHITE );
            g.fillRect( 0, 0, image.getWidth(), image.getHeight() );

            g.drawImage( orig, null, 0, 0 );
            ImageIO.write( image, "PNG", outputFile );
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static URL findResource( String imageName ) {
        // The resolver is tried first and IconLoader second; a miss on both is reported on
        // standard output and null is returned.
        URL url = resolver.findResource(imageName);
        if (url == null) {
            url = IconLoader.findImageUrl( imageName );
        }
        if (url == null) {
            System.out.println( "no URL for "+imageName );
        }
		return url;
	}

	
	/**
	 * Writes (if necessary) a 1x1 image of the given color.
	 * @return The file name.
	 */
	public static String writePixelImage( Color color, File bdir ) {
		final StringBuilder bldr = new StringBuilder("pixel_");
		// The name holds the full ARGB value, e.g. opaque red 0xffff0000 gives
		// "pixel_ffff0000.png", so each colour maps to one file.
		bldr.append( Integer.toHexString( color.getRGB() ) );
		bldr.append( ".png" );
		final String fname = bldr.toString();
		
		// When this mark succeeds, writeImage marks again and writes only if the file is still
		// absent on disk, so a file already there from before is kept and its name is returned.
		if (markWritten( resolveFile( bdir, fname ) )) {
			BufferedImage image = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB );
			Graphics g = image.getGraphics();
			g.setColor( color );
			// A zero-length line paints the single pixel.
			g.drawLine( 0, 0, 0, 0 );
			g.dispose();
			
			writeImage( image, fname, bdir );
		}
		
		return fname;
	}
	
	
	public static void writeImage( BufferedImage image, String name, File dir ) {

        File outputFile = resolveFile( dir, name );
        // Writing is skipped when the file exists and was already written through this class.
        if (!markWritten( outputFile )) {
            return;
        }

        try {
            ImageIO.write( image, "PNG", outputFile );
        }
        catch (IOException e) {
            e.printStackTrace();
        }
	}

    
    /**
     * Copies an image to the output directory.
     * @param bdir Output base directory.
     */
    public static void copyResource( String imageName, File bdir ) {

        File outputFile = resolveFile( bdir, imageName );
        if (!markWritten( outputFile )) {
            return;
        }

        // imageName may contain folders such as "tree/", and resolveFile creates only the root
        // folder, so the parent folders are made here.
        final File dir = outputFile.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        URL url = findResource( imageName );
        if (url == null) {
            return;
        }

        FileOutputStream fos = null;
        InputStream ins;
        try {
            ins = url.openStream();
            fos = new FileOutputStream( outputFile );
            // Bytes are copied unchanged; on failure the output stream is closed and a partial
            // file may remain.
            FileUtils.copyStream( ins, fos );
            fos.close();
            ins.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {
                // ignore
            }
        }
    }



	/**
	 * The overloads chain with no align attribute here, then vspace 0 in the next one.
	 */
	public static void writeImgTag(PrintWriter writer, String str, int imgWidth, int imgHeight, boolean addSpace) {
        writeImgTag(writer, str, imgWidth, imgHeight, addSpace, null);
    }


    public static void writeImgTag( PrintWriter writer, String src, int width, int height, boolean addSpace, String align ) {
        writeImgTag( writer, src, width, height, addSpace, align, 0 );
    }


    public static void writeImgTag( PrintWriter writer, String src, int width, int height, boolean addSpace, String align, int vspace ) {
        // Attributes come out as height, width, border 0, then align only when given, hspace 0,
        // vspace and src; addSpace appends a non-breaking space entity after the tag.
        writer.print( "<img height=\"" );
        writer.print( height );
        writer.print( "\" width=\"" );
        writer.print( width );
        writer.print( "\" border=\"0\" " );
        if (align != null) {
            writer.print( "align=\"" );
            writer.print( align );
            writer.print( "\" " );
        }
        writer.print( "hspace=\"0\" vspace=\"" );
        writer.print( vspace );
        writer.print( "\" src=\"" );
        writeImageSource( writer, src );
        writer.print( "\" />" );

        if (addSpace) {
            writer.print( "&nbsp;" );
        }
    }


    public static void writeImageSource( PrintWriter writer, String src ) {
        // The src is the root path, a slash, then the image name, which matches the layout
        // resolveFile writes to relative to the base directory.
        writer.print( resolver.getRootPath() );
        writer.print( '/' );
        writer.print( src );
    }

    /**
     * Creates the correct relative path to the file. The file is placed in the
     * resolver's root directory below the base dir, which is created if needed.
     * @param bdir Output base directory.
     */
    public static File resolveFile( File bdir, String imageName ) {
        // mkdir makes only this one level, so bdir must already exist; a failure is not reported
        // and only surfaces when the file is written.
        File dir = new File( bdir, resolver.getRootPath() );
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File( dir, imageName );
    }



    /**
     * @return False if the file exists and has already been marked as
     * written, otherwise marks it and returns true.
     */
    private static boolean markWritten( File file ) {
        // A file absent on disk passes even if it was marked before, so a deleted file is written
        // again; the add is then a no-op.
        if (file.exists() && writtenFiles.contains( file )) {
            return false;
        }
        writtenFiles.add( file );
        return true;
    }




    public static void copyTreeIcons( File outDir ) {
        copyResource( TEE_PLUS_ICON, outDir );
        copyResource( BAR_ICON, outDir );
        copyResource( CORNER_ICON, outDir );
        copyResource( CORNER_MINUS_ICON, outDir );
        copyResource( CORNER_PLUS_ICON, outDir );
        copyResource( PIXEL_ICON, outDir );
        copyResource( TEE_ICON, outDir );
        copyResource( TEE_MINUS_ICON, outDir );
    }


    public static void writeTreeIndent( PrintWriter writer, TreePath path ) {
        Object[] kids = path.getPath();
        // The root and the node itself are skipped, so for path [root, A, B, leaf] icons are drawn
        // for A and B. Each is an 18x18 bar where that ancestor has a later sibling, so its
        // vertical line continues, or a transparent filler otherwise.
        for (int j = 1; j < kids.length-1; ++j) {
            String icon = ((DefaultMutableTreeNode) kids[j]).getNextSibling() != null ?
                    BAR_ICON : PIXEL_ICON;
            HtmlUtil.writeImgTag( writer, icon, 18, 18, false, "left" );
        }
    }


    public static void writeTreeBranch( PrintWriter writer, boolean isLeaf, boolean hasNext, boolean isExpanded ) {
        // Tee versus corner follows hasNext; plus or minus marks a collapsed or expanded non-leaf,
        // and leaves get no sign.
        String icon;
        if (isLeaf) {
            if (hasNext) {
                icon = TEE_ICON;
            } else {
                icon = CORNER_ICON;
            }
        }
        else if (isExpanded) {
            if (hasNext) {
                icon = TEE_MINUS_ICON;
            } else {
                icon = CORNER_MINUS_ICON;
            }
        }
        else if (hasNext) {
            icon = TEE_PLUS_ICON;
        } else {
            icon = CORNER_PLUS_ICON;
        }

        HtmlUtil.writeImgTag( writer, icon, 18, 18, false, "left" );
    }

    public static void writeLabelWithBreak( PrintWriter writer, JLabel l, File bdir ) {
        writeLabel( l, bdir, writer );
        writer.print( "<br />\n" );
    }


    /**
     * Writes an image and/or styled text.
     * @param bdir Base directory in which images will be written.
     */
    public static void writeLabel( JLabel l, File bdir, PrintWriter writer ) {
    	writeLabel(l,bdir,writer,true);
    }
   

    /**
     * Writes an image and/or styled text.
     * @param bdir Base directory in which images will be written.
     */
    public static void writeLabel( JLabel l, File bdir, PrintWriter writer, boolean writeTextIfEmpty ) {
       
    	if (isExcluded(l)) {
            return;
        }

        final Icon icon = l.getIcon();
        boolean hasIcon=false;
        if (icon != null) {
            // ResourceIcons are exported as a flattened PNG plus an absmiddle img tag at the
            // icon's size followed by a space. HtmlIcons write themselves. Other icon types
            // produce nothing.
            if (icon instanceof ResourceIcon) {
                ResourceIcon resIcon = (ResourceIcon) l.getIcon();
                final String imageName = resIcon.getName();
                writeFlattenedImage( imageName, bdir );
                writeImgTag( writer, imageName, resIcon.getIconWidth(), resIcon.getIconHeight(), true, "absmiddle" );
                hasIcon=true;
            }
            else if (icon instanceof HtmlIcon) {
                ((HtmlIcon) icon).writeHtml( writer, bdir );
                hasIcon=true;
            }
        }


            String text = l.getText();
        // This reads as (text not blank) or (writeTextIfEmpty and no icon), so a blank label with
        // no icon yields a non-breaking space only when writeTextIfEmpty is set.
        if (text!=null && text.trim().length()>0||writeTextIfEmpty&& !hasIcon){
        writeLabelText( l, writer );
        }

    }

    private static boolean isExcluded( JComponent comp ) {
    	return Boolean.TRUE.equals( comp.getClientProperty( HTML_EXCLUDED_KEY ) );
	}

	public static void writeLabelText( JLabel l, PrintWriter writer ) {
    	if (isExcluded( l )) {
    		return;
    	}
		
		String text = l.getText();
		
		// Blank text becomes a single non-breaking space entity.
		if (text.trim().length() == 0) {
		    writer.print("&nbsp;");
		}
		else {
    		if (l instanceof StyledLabel) {
    			StyledLabel sl = (StyledLabel) l;
    			if (sl.getStyleRanges().length > 0) {
    				
    				
    				// Each styled segment is wrapped in its own opening and closing tags; the
    				// label's foreground colour is not applied on this path.
    				for (StyledLabelUtil.StyledLabelSegment segment : StyledLabelUtil.getSegments( sl, sl.getStyleRanges() )) {
    					
    					StyleRange style = segment.getStyleRange();
    					if (style!=null && (style.getAdditionalStyle() & 0x800)!=0) {
    						// The segment is written without any style.
    						style = null;
    					}
    					
    					if (style!=null && (style.getAdditionalStyle() & 0x400)!=0) {
    						// Segments with this additional style are skipped.
    						continue;
    					}
    					
    					writeStyle( style, true, writer );
    					writeText( segment.getText(), writer,l );
    					writeStyle( style, false, writer );
    				}
    				return;
    			}
    		}
    
    		Color clr = l.getForeground();
    		// Colours supplied by the look and feel are UIResource instances and are left out;
    		// only an explicitly set colour gets a font tag.
    		if (!(clr instanceof UIResource)) {
    			writeTag( "font", fontColorAttr( clr ), true, writer );
    		}
    
    		writeText( text, writer, l );
    
    		if (!(clr instanceof UIResource)) {
    			writeTag( "font", fontColorAttr( clr ), false, writer );
    		}
		}
	}

	private static void writeText( String text, PrintWriter writer, JLabel l ) {
		// Spaces are escaped unless the label sets PRESERVE_SOFT_BREAKS_KEY to TRUE; newlines are
		// never converted.
		String outputText = escapeText(text,!Boolean.TRUE.equals( l.getClientProperty( PRESERVE_SOFT_BREAKS_KEY ) ),false);
		
		String[] tags = (String[]) l.getClientProperty( HTML_TAGS_KEY );
		if (tags != null) {
			for (String tag : tags) {
				// The escaped opening and closing forms of each listed tag, such as sup, are
				// turned back into real tags, so only those tags survive escaping; the tag name is
				// used as a regular expression.
				outputText = outputText.replaceAll("&lt;" + tag + "&gt;","<" + tag + ">")
						.replaceAll("&lt;/" + tag + "&gt;","</" + tag + ">");
			}
		}
		writer.print(outputText);
	}


    public static void writeStyle( StyleRange style, boolean on, PrintWriter writer ) {

    	// A null style writes nothing, which the segment loop relies on for unstyled segments.
    	if (style == null) {
    		return;
    	}
    	
    	// This is called once with on true before the text and once with false after it, emitting
    	// the same sequence of bold, italic and font tags.
    	if ((style.getFontStyle() & Font.BOLD) != 0) {
    		writeTag( "b", on, writer );
    	}

    	if ((style.getFontStyle() & Font.ITALIC) != 0) {
    		writeTag( "i", on, writer );
    	}

    	if (style.getFontColor() != null) {
    		writeTag( "font", fontColorAttr(style.getFontColor()), on, writer );
    	}
	}

    private static String fontColorAttr( Color color ) {
        // Color(255, 128, 0) gives color="#ff8000"; alpha is ignored.
        StringBuilder sb = new StringBuilder( "color=\"#" );
        appendHex( sb, color.getRed() );
        appendHex( sb, color.getGreen() );
        appendHex( sb, color.getBlue() );
        sb.append( "\"" );
        return sb.toString();
	}



	private static void appendHex( StringBuilder sb, int i ) {
        // The value is padded to two digits, so 10 becomes "0a".
        sb.append( Strings.padLeft( Integer.toHexString( i ), '0', 2 ) );
	}



	public static void writeTag( String name, boolean on, PrintWriter writer ) {
        writeTag( name, null, on, writer );
	}



	public static void writeTag( String name, String data, boolean on, PrintWriter writer ) {
        // A closing tag ignores data, so passing "font" with a color attribute and on false prints
        // only the closing font tag.
        writer.print( '<' );
        if (!on) {
            writer.print( '/' );
        }
        writer.print( name );
        if (on && data != null) {
            writer.print( ' ' );
            writer.print( data );
        }
        writer.print( '>' );
    }

    public static void writePanel( PrintWriter writer, JPanel panel, File outDir ) {
        Component[] components = panel.getComponents();
        for (Component c : components) {
            // Only visible labels are written, with writeTextIfEmpty false, so an icon-less blank
            // label adds nothing; other components are ignored.
            if (c instanceof JLabel && c.isVisible()) {
                final JLabel l = (JLabel) c;
                writeLabel( l, outDir, writer, false );
            }
        }
        writer.print( "<br />\n" );
    }
    
   

    public static String toHtml( String htmlString ) {
        // The markup is parsed into a throwaway StyledLabel and written with writeLabelText, so
        // the result follows the same styling rules as exported labels.
        StyledLabel sl = new StyledLabel();
        StyledLabelBuilder.setStyledText( sl, htmlString );
        StringWriter baos = new StringWriter();
        PrintWriter writer = new PrintWriter(baos);
        writeLabelText( sl, writer );
        writer.flush();
        return baos.toString();
    }
    
    /**
     * Both methods throw, so a missing setResolver call fails at the first image path or lookup.
     */
    private static class NullResourceLocator implements ResourceLocator {
        @Override
        public String getRootPath() {
            throw new UnsupportedOperationException();
        }
        @Override
        public URL findResource(String imageName) {
            throw new UnsupportedOperationException();
        }
    }

}
