/*
 * Models one xdr:pic picture in a spreadsheet drawing, holding its image part, non-visual
 * settings, shape properties and optional style. The image and its effects live in the Blip inside
 * blipFill: the file-based constructors put a new Blip there, and the load, save, buffer,
 * file-name and effect accessors forward to it. Source rectangle, stretch and tile sit on blipFill
 * itself, while ID, name, description, hidden, locking and relative resize forward into
 * nonVisualPicture. The package-private reader constructor replaces default parts with parsed
 * ones, and toString writes them back, leaving out parts that serialize as empty.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.IPicture;
import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.drawing.AlphaBiLevelEffect;
import com.syterel.office.drawing.AlphaInverseEffect;
import com.syterel.office.drawing.AlphaModulateEffect;
import com.syterel.office.drawing.AlphaModulateFixedEffect;
import com.syterel.office.drawing.AlphaReplaceEffect;
import com.syterel.office.drawing.BiLevelEffect;
import com.syterel.office.drawing.Blip;
import com.syterel.office.drawing.BlipCompressionType;
import com.syterel.office.drawing.BlurEffect;
import com.syterel.office.drawing.ColorChangeEffect;
import com.syterel.office.drawing.DuotoneEffect;
import com.syterel.office.drawing.FillOverlayEffect;
import com.syterel.office.drawing.LuminanceEffect;
import com.syterel.office.drawing.PictureLocking;
import com.syterel.office.drawing.SolidColorReplacement;
import com.syterel.office.drawing.SourceRectangle;
import com.syterel.office.drawing.Stretch;
import com.syterel.office.drawing.Tile;
import com.syterel.office.drawing.TintEffect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;

public class Picture implements IPicture, IAnchorElement, IGroupElement
{
    /**
     * Created eagerly so that a picture built without parsing already has the three parts that
     * toString and clone read without a null check. style alone starts null and is written only
     * once set.
     */
    private BlipFillProperties blipFill = new BlipFillProperties();
    private NonVisualPictureProperties nonVisualPicture = new NonVisualPictureProperties();
    private ShapeProperties shapeProperties = new ShapeProperties();
    private ShapeStyle style;

    /**
     * Written as fPublished="1" only when true. macro maps to the macro attribute; it is null when
     * absent, and only a non-null value is written back.
     */
    private boolean publish;
    private String macro;

    /**
     * Creates a new instance of this class.
     */
    public Picture()
    {

    }

    Picture(InternalXMLStreamReader reader) throws XMLStreamException
    {
        readPicture(reader);
    }

    /**
     * Each file-based constructor puts a new Blip into the default blipFill. The byte-array form
     * declares no IOException, unlike the file and stream forms.
     */
    public Picture(String fileName) throws IOException
    {
        blipFill.setBlip(new Blip(fileName));
    }

    public Picture(String fileName, InputStream inputStream) throws IOException
    {
        blipFill.setBlip(new Blip(fileName, inputStream));
    }

    public Picture(String fileName, byte[] buffer)
    {
        blipFill.setBlip(new Blip(fileName, buffer));
    }

    @Override
    public InputStream getInputStream()
    {
        return blipFill.getBlip().getInputStream();
    }

    /**
     * The load overloads act on the Blip that blipFill already holds instead of creating a new
     * one, as the constructors do.
     */
    public void load(String fileName) throws IOException
    {
        blipFill.getBlip().load(fileName);
    }

    public void load(String fileName, InputStream inputStream) throws IOException
    {
        blipFill.getBlip().load(fileName, inputStream);
    }

    public void load(String fileName, byte[] buffer)
    {
        blipFill.getBlip().load(fileName, buffer);
    }

    /**
     * Only the image goes out through the Blip here; the picture's XML comes from toString.
     */
    @Override
    public void save(String filePath) throws IOException
    {
        blipFill.getBlip().save(filePath);
    }

    @Override
    public void save(String filePath, boolean overwrite) throws IOException
    {
        blipFill.getBlip().save(filePath, overwrite);
    }

    @Override
    public void save(OutputStream outputStream) throws IOException
    {
        blipFill.getBlip().save(outputStream);
    }

    /**
     * The reader must be on the pic start tag, because macro and fPublished are read from the
     * current event before the loop advances. The method returns with the reader on the matching
     * pic end tag.
     */
    private void readPicture(InternalXMLStreamReader reader) throws XMLStreamException
    {
        macro = reader.get().getAttributeValue(null, "macro");
        String published = reader.get().getAttributeValue(null, "fPublished");
        // Only the exact strings 1 and true count. For example, fPublished="true" gives true,
        // while fPublished="TRUE", "0" or an absent attribute give false, because equals is
        // case-sensitive.
        publish = published != null && (published.equals("1") || published.equals("true"));
        while(true)
        {
            if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("blipFill") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                // Each recognized child replaces the matching default part. A child missing from
                // the XML leaves the empty instance from the field initializer, or null for style.
                blipFill = new BlipFillProperties(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("nvPicPr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                nonVisualPicture = new NonVisualPictureProperties(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("spPr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                shapeProperties = new ShapeProperties(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("style") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                style = new ShapeStyle(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
            {
                // extLst is matched in the drawingml main namespace, not spreadsheetDrawing. It is
                // stepped over up to its own end tag, so its content is neither kept nor written
                // back by toString.
                while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")))
                {
                    reader.get().next();
                }
            }

            // Checked on the current event without advancing first. Only the pic end tag in
            // spreadsheetDrawing stops the loop, so an extLst end tag falls through to next().
            if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pic") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                break;
            }

            reader.get().next();
        }
    }

    @Override
    public Picture clone()
    {
        // A null blipFill or style stays null in the copy, while nonVisualPicture and
        // shapeProperties are copied without a check. macro is an immutable String, so sharing the
        // reference is enough.
        Picture copy = new Picture();

        if (this.blipFill != null)
        {
            copy.blipFill = this.blipFill.copy();
        }

        copy.nonVisualPicture = this.nonVisualPicture.copy();
        copy.shapeProperties = this.shapeProperties.clone();

        if (this.style != null)
        {
            copy.style = this.style.clone();
        }

        copy.macro = this.macro;
        copy.publish = this.publish;

        return copy;
    }

    @Override
    public String toString()
    {
        // This local shadows the macro field and collects every attribute of the start tag.
        // Example: macro null and publish true give <xdr:pic fPublished="1">, while a set macro
        // with publish false gives only the escaped macro attribute.
        String macro = "";
        
        if(this.macro != null)
        {
            macro = " macro=\"" + Util.encodeEscapeCharacters(this.macro) + "\"";
        }

        if (publish)
        {
            macro += " fPublished=\"1\"";
        }

        String xml = "<xdr:pic" + macro + ">";

        // nvPicPr and blipFill are dropped when their output exactly equals the bare empty
        // element, and spPr uses ShapeProperties.isEmpty for the same decision. Each part's
        // toString runs twice: once for the test and once for the output.
        if (!nonVisualPicture.toString().equals("<xdr:nvPicPr></xdr:nvPicPr>"))
        {
            xml = xml + nonVisualPicture.toString();
        }

        if (!blipFill.toString().equals("<xdr:blipFill></xdr:blipFill>"))
        {
            xml = xml + blipFill.toString();
        }

        if(!ShapeProperties.isEmpty(shapeProperties.toString()))
        {
            xml = xml + shapeProperties.toString();
        }

        // Written after spPr and only when set, so setting style to null removes it from the
        // output.
        if (style != null)
        {
            xml = xml + style.toString();
        }

        xml = xml + "</xdr:pic>";

        return xml;
    }

    /**
     * Every effect accessor from here to the compression state reads or writes whichever Blip
     * blipFill holds at the time of the call: the parsed one, or one a file-based constructor put
     * there.
     */
    public AlphaBiLevelEffect getAlphaBiLevelEffect()
    {
        return blipFill.getBlip().getAlphaBiLevelEffect();
    }

    public void setAlphaBiLevelEffect(AlphaBiLevelEffect alphaBiLevelEffect)
    {
        blipFill.getBlip().setAlphaBiLevelEffect(alphaBiLevelEffect);
    }

    /**
     * Ceiling, floor and grayscale are plain on/off flags on the Blip, while the other effects are
     * passed as objects.
     */
    public boolean isAlphaCeilingEffect()
    {
        return blipFill.getBlip().isAlphaCeilingEffect();
    }

    public void setAlphaCeilingEffect(boolean value)
    {
        blipFill.getBlip().setAlphaCeilingEffect(value);
    }

    public boolean isAlphaFloorEffect()
    {
        return blipFill.getBlip().isAlphaFloorEffect();
    }

    public void setAlphaFloorEffect(boolean value)
    {
        blipFill.getBlip().setAlphaFloorEffect(value);
    }

    public AlphaInverseEffect getAlphaInverseEffect()
    {
        return blipFill.getBlip().getAlphaInverseEffect();
    }

    public void setAlphaInverseEffect(AlphaInverseEffect alphaInverseEffect)
    {
        blipFill.getBlip().setAlphaInverseEffect(alphaInverseEffect);
    }

    public AlphaModulateEffect getAlphaModulateEffect()
    {
        return blipFill.getBlip().getAlphaModulateEffect();
    }

    public void setAlphaModulateEffect(AlphaModulateEffect alphaModulateEffect)
    {
        blipFill.getBlip().setAlphaModulateEffect(alphaModulateEffect);
    }

    public AlphaModulateFixedEffect getAlphaModulateFixedEffect()
    {
        return blipFill.getBlip().getAlphaModulateFixedEffect();
    }

    public void setAlphaModulateFixedEffect(AlphaModulateFixedEffect alphaModulateFixedEffect)
    {
        blipFill.getBlip().setAlphaModulateFixedEffect(alphaModulateFixedEffect);
    }

    public AlphaReplaceEffect getAlphaReplaceEffect()
    {
        return blipFill.getBlip().getAlphaReplaceEffect();
    }

    public void setAlphaReplaceEffect(AlphaReplaceEffect alphaReplaceEffect)
    {
        blipFill.getBlip().setAlphaReplaceEffect(alphaReplaceEffect);
    }

    public BiLevelEffect getBiLevelEffect()
    {
        return blipFill.getBlip().getBiLevelEffect();
    }

    public void setBiLevelEffect(BiLevelEffect biLevelEffect)
    {
        blipFill.getBlip().setBiLevelEffect(biLevelEffect);
    }

    public BlurEffect getBlurEffect()
    {
        return blipFill.getBlip().getBlurEffect();
    }

    public void setBlurEffect(BlurEffect blurEffect)
    {
        blipFill.getBlip().setBlurEffect(blurEffect);
    }

    public ColorChangeEffect getColorChangeEffect()
    {
        return blipFill.getBlip().getColorChangeEffect();
    }

    public void setColorChangeEffect(ColorChangeEffect colorChangeEffect)
    {
        blipFill.getBlip().setColorChangeEffect(colorChangeEffect);
    }

    public SolidColorReplacement getSolidColorReplacement()
    {
        return blipFill.getBlip().getSolidColorReplacement();
    }

    public void setSolidColorReplacement(SolidColorReplacement solidColorReplacement)
    {
        blipFill.getBlip().setSolidColorReplacement(solidColorReplacement);
    }

    public DuotoneEffect getDuotoneEffect()
    {
        return blipFill.getBlip().getDuotoneEffect();
    }

    public void setDuotoneEffect(DuotoneEffect duotoneEffect)
    {
        blipFill.getBlip().setDuotoneEffect(duotoneEffect);
    }

    public FillOverlayEffect getFillOverlayEffect()
    {
        return blipFill.getBlip().getFillOverlayEffect();
    }

    public void setFillOverlayEffect(FillOverlayEffect fillOverlayEffect)
    {
        blipFill.getBlip().setFillOverlayEffect(fillOverlayEffect);
    }

    public boolean isGrayScaleEffect()
    {
        return blipFill.getBlip().isGrayScaleEffect();
    }

    public void setGrayScaleEffect(boolean value)
    {
        blipFill.getBlip().setGrayScaleEffect(value);
    }

    public LuminanceEffect getLuminanceEffect()
    {
        return blipFill.getBlip().getLuminanceEffect();
    }

    public void setLuminanceEffect(LuminanceEffect luminanceEffect)
    {
        blipFill.getBlip().setLuminanceEffect(luminanceEffect);
    }

    public TintEffect getTintEffect()
    {
        return blipFill.getBlip().getTintEffect();
    }

    public void setTintEffect(TintEffect tintEffect)
    {
        blipFill.getBlip().setTintEffect(tintEffect);
    }

    public BlipCompressionType getCompressionState()
    {
        return blipFill.getBlip().getCompressionState();
    }

    public void setCompressionState(BlipCompressionType compressionState)
    {
        blipFill.getBlip().setCompressionState(compressionState);
    }

    /**
     * File name and buffer read and write the same Blip that save and getInputStream use.
     */
    @Override
    public String getFileName()
    {
        return blipFill.getBlip().getFileName();
    }

    public void setFileName(String fileName)
    {
        blipFill.getBlip().setFileName(fileName);
    }

    @Override
    public byte[] getBuffer()
    {
        return blipFill.getBlip().getBuffer();
    }

    @Override
    public void setBuffer(byte[] buffer)
    {
        blipFill.getBlip().setBuffer(buffer);
    }

    /**
     * Source rectangle, stretch and tile are stored on blipFill itself, not on its Blip.
     */
    public SourceRectangle getSourceRectangle() {
        return blipFill.getSourceRectangle();
    }

    public void setSourceRectangle(SourceRectangle sourceRectangle) {
        blipFill.setSourceRectangle(sourceRectangle);
    }

    public Stretch getStretch() {
        return blipFill.getStretch();
    }

    public void setStretch(Stretch stretch) {
        blipFill.setStretch(stretch);
    }

    public Tile getTile() {
        return blipFill.getTile();
    }

    public void setTile(Tile tile) {
        blipFill.setTile(tile);
    }

    /**
     * publish and macro are plain fields that toString turns into attributes of the pic start tag.
     */
    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean published) {
        this.publish = published;
    }

    public String getMacro() {
        return macro;
    }

    public void setMacro(String macro) {
        this.macro = macro;
    }

    public ShapeStyle getStyle() {
        return style;
    }

    public void setStyle(ShapeStyle style) {
        this.style = style;
    }

    /**
     * Returns the held instance, and there is no setter, so changes to spPr go through the
     * returned object. clone gives each copy its own ShapeProperties.
     */
    public ShapeProperties getShapeProperties() {
        return shapeProperties;
    }

    /**
     * Relative resize and locking reach the picture-level properties inside nonVisualPicture. ID,
     * name, description and hidden reach its general non-visual properties instead.
     */
    public boolean isPreferRelativeResize() {
        return nonVisualPicture.getPictureProperties().getPreferRelativeResize();
    }

    public void setPreferRelativeResize(boolean preferRelativeResize) {
        nonVisualPicture.getPictureProperties().setPreferRelativeResize(preferRelativeResize);
    }

    public PictureLocking getLocking() {
        return nonVisualPicture.getPictureProperties().getPictureLocks();
    }

    public void setLocking(PictureLocking locking) {
        nonVisualPicture.getPictureProperties().setPictureLocks(locking);
    }

    public String getID() {
        return nonVisualPicture.getNonVisualProperties().getID();
    }

    public void setID(String id) {
        nonVisualPicture.getNonVisualProperties().setID(id);
    }

    public String getName() {
        return nonVisualPicture.getNonVisualProperties().getName();
    }

    public void setName(String name) {
        nonVisualPicture.getNonVisualProperties().setName(name);
    }

    public String getDescription() {
        return nonVisualPicture.getNonVisualProperties().getDescription();
    }

    public void setDescription(String description) {
        nonVisualPicture.getNonVisualProperties().setDescription(description);
    }

    public boolean isHidden() {
        return nonVisualPicture.getNonVisualProperties().isHidden();
    }

    public void setHidden(boolean hidden) {
        nonVisualPicture.getNonVisualProperties().setHidden(hidden);
    }
}
