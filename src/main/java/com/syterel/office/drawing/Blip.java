/*
 * Holds one picture of a blip fill as raw bytes, a file name, a compression state and up to
 * sixteen image effects, and turns them back into a:blip markup. The bytes arrive either while
 * parsing, through the relationship that r:embed names, or through the load methods that three
 * constructors call, or through setBuffer. toString is the way out: it writes the effects in a
 * fixed order. When there are bytes, it first has registerImage put them into the shared image map
 * of SharedObjects and uses the id it returns for r:embed.
 */
package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.RelationshipItem;
import com.syterel.office.SharedObjects;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SharedSpreadsheet;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.xml.stream.XMLStreamException;

/**
 * The picture of a blip fill (a:blip): the image bytes with their file name, the compression
 * state, and the image effects applied to it. The bytes come from the part that r:embed points at
 * and are written back as a media part of the package.
 */
public class Blip {

	/**
	 * Null until an image is loaded. An empty array counts as no image in toString and in save.
	 */
	private byte[] buffer;
	/**
	 * Holds only the last path component when set by the parsing constructor or by load(String).
	 * It names the media target, and when null, registerImage falls back to "image" plus the hash
	 * code.
	 */
	private String fileName;
	/**
	 * NONE stands for an absent cstate attribute.
	 */
	private BlipCompressionType compressionState = BlipCompressionType.NONE;
	/**
	 * Each effect field is null while its element is absent. The three boolean fields stand for
	 * the effects written as empty elements: alphaCeiling, alphaFloor and grayscl.
	 */
	private AlphaBiLevelEffect alphaBiLevelEffect;
	private boolean alphaCeilingEffect;
	private boolean alphaFloorEffect;
	private AlphaInverseEffect alphaInverseEffect;
	private AlphaModulateEffect alphaModulateEffect;
	private AlphaModulateFixedEffect alphaModulateFixedEffect;
	private AlphaReplaceEffect alphaReplaceEffect;
	private BiLevelEffect biLevelEffect;
	private BlurEffect blurEffect;
	private ColorChangeEffect colorChangeEffect;
	private SolidColorReplacement solidColorReplacement;
	private DuotoneEffect duotoneEffect;
	private FillOverlayEffect fillOverlayEffect;
	private boolean grayScaleEffect;
	private LuminanceEffect luminanceEffect;
	private TintEffect tintEffect;

	/**
	 * Starts with no bytes, no effects and compression NONE, so toString gives "<a:blip/>" until
	 * something is set.
	 */
	public Blip() {
	}

	public Blip(String fileName) throws IOException {
		load(fileName);
	}

	public Blip(String fileName, InputStream inputStream) throws IOException {
		load(fileName, inputStream);
	}

	public Blip(String fileName, byte[] buffer) {
		load(fileName, buffer);
	}

	/**
	 * Expects the reader on the blip start tag and returns with it on the matching end tag. The
	 * image is looked up through r:embed in the reader's relationships and read from the
	 * workbook's input file table; an unknown id leaves the buffer and file name null. Effects
	 * the library has no class for, and extension lists, are passed over.
	 */
	public Blip(InternalXMLStreamReader reader) throws XMLStreamException {
		// Both attributes must be read now, while the reader is still on the start tag, because
		// the loop below moves it away.
		String embed = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "embed");
		String compressionState = reader.get().getAttributeValue(null, "cstate");

		// An empty cstate is treated like an absent one and keeps NONE.
		if (compressionState != null && compressionState.length() > 0) {
			this.compressionState = DrawingEnumUtil.parseBlipCompressionType(compressionState);
		}

		// Without a relationship table on the reader, or with an id it does not list, the effects
		// are still parsed but the blip carries no image.
		if (embed != null && reader.getRelationship() != null) {
			RelationshipItem relationshipItem = reader.getRelationship().getItems().get(embed);

			if (relationshipItem != null) {
				SharedSpreadsheet sharedSpreadsheet = SharedSpreadsheet.getInstance();

				// The package path is the main document folder name, a slash, and the target after
				// Util.trim with "." and then "/". A path missing from the input file table leaves
				// buffer null, while fileName below is still set.
				String imageFileName = Util.trim(Util.trim(relationshipItem.getTarget(), "."), "/");
				buffer = sharedSpreadsheet.getWorkbook().getInputFileTable().get(sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + "/" + imageFileName);

				// For a target "../media/image1.png" the last slash gives "image1.png". A target
				// without a slash gives index -1 and so keeps the whole target.
				int index = relationshipItem.getTarget().lastIndexOf("/");
				fileName = relationshipItem.getTarget().substring(index + 1);
			}
		}

		// The first pass sees the blip start tag itself, which matches no branch. Each effect
		// constructor receives the reader on that effect's start tag. The boolean effects only set
		// their flag, and their end tags, like any unmatched element, are stepped over by next().
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alphaBiLevel") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				alphaBiLevelEffect = new AlphaBiLevelEffect(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alphaCeiling") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				alphaCeilingEffect = true;
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alphaFloor") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				alphaFloorEffect = true;
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alphaInv") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				alphaInverseEffect = new AlphaInverseEffect(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alphaMod") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				alphaModulateEffect = new AlphaModulateEffect(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alphaModFix") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				alphaModulateFixedEffect = new AlphaModulateFixedEffect(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alphaRepl") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				alphaReplaceEffect = new AlphaReplaceEffect(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("biLevel") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				biLevelEffect = new BiLevelEffect(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("blur") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				blurEffect = new BlurEffect(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("clrChange") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				colorChangeEffect = new ColorChangeEffect(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("clrRepl") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				solidColorReplacement = new SolidColorReplacement(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("duotone") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				duotoneEffect = new DuotoneEffect(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("fillOverlay") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				fillOverlayEffect = new FillOverlayEffect(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("grayscl") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				grayScaleEffect = true;
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("lum") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				luminanceEffect = new LuminanceEffect(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("tint") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				tintEffect = new TintEffect(reader);
			}

			// This test comes after the branches, so a self-closing blip, whose end event directly
			// follows the start, ends on the second pass. Only an end tag named blip in the main
			// drawing namespace stops the loop.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("blip") && reader.get().getNamespaceURI().equals(DrawingElement.MAIN_NAMESPACE)) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Only the last path component is kept as the file name. The file is closed even if reading
	 * fails.
	 */
	public void load(String fileName) throws IOException {
		// FileInputStream throws FileNotFoundException for a missing file or a directory, before
		// fileName or buffer change.
		File file = new File(fileName);
		FileInputStream stream = new FileInputStream(file);

		try {
			load(file.getName(), stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * Reads the stream to its end; the caller's stream is left open.
	 */
	public void load(String fileName, InputStream inputStream) throws IOException {
		// The name is set before reading, so an IOException part way through leaves the new name
		// with the previous buffer.
		this.fileName = fileName;

		// The wrapper is not closed, because closing it would also close the caller's stream.
		BufferedInputStream reader = new BufferedInputStream(inputStream);
		ByteArrayOutputStream writer = new ByteArrayOutputStream();

		try {
			// The stream is copied in 2048-byte chunks. An empty stream gives a zero-length
			// buffer, which toString and save treat as no image.
			byte[] bytes = new byte[2048];
			int count = reader.read(bytes);

			while (count != -1) {
				writer.write(bytes, 0, count);
				count = reader.read(bytes);
			}

			buffer = writer.toByteArray();
		} finally {
			writer.close();
		}
	}

	/**
	 * The array is kept as given, not copied.
	 */
	public void load(String fileName, byte[] buffer) {
		this.fileName = fileName;
		this.buffer = buffer;
	}

	/**
	 * Refuses to replace an existing file.
	 */
	public void save(String filePath) throws IOException {
		save(filePath, false);
	}

	/**
	 * With overwrite false, an existing file raises IOException.
	 */
	public void save(String filePath, boolean overwrite) throws IOException {
		File file = new File(filePath);

		// A directory path passes both checks and then fails when FileOutputStream opens it.
		if (overwrite && file.exists() && !file.isDirectory()) {
			file.delete();
		} else if (!overwrite && file.exists() && !file.isDirectory()) {
			throw new IOException("File already exists.");
		}

		// The file is created or emptied here even when there is no image, since
		// save(OutputStream) then writes nothing.
		FileOutputStream stream = new FileOutputStream(file);

		try {
			save(stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * Writes nothing when there is no image. The stream is left open.
	 */
	public void save(OutputStream outputStream) throws IOException {
		if (buffer != null && buffer.length > 0) {
			outputStream.write(buffer, 0, buffer.length);
		}
	}

	/**
	 * Each call returns a new stream over the same bytes, or null when nothing is loaded.
	 */
	public InputStream getInputStream() {
		if (buffer != null) {
			return new ByteArrayInputStream(buffer);
		}

		return null;
	}

	/**
	 * The bytes are copied, so the copy never shares them with this blip.
	 */
	public Blip clone() {
		Blip copy = new Blip();

		if (buffer != null) {
			copy.buffer = Arrays.copyOf(buffer, buffer.length);
		}

		// The hash code belongs to each object, so the copy gets its own rId. registerImage still
		// points both at one media part when both have the same non-null name and equal bytes.
		copy.fileName = fileName;
		copy.compressionState = compressionState;

		// An effect is cloned only when present, so absent effects stay null in the copy.
		if (alphaBiLevelEffect != null) {
			copy.alphaBiLevelEffect = alphaBiLevelEffect.clone();
		}

		copy.alphaCeilingEffect = alphaCeilingEffect;

		copy.alphaFloorEffect = alphaFloorEffect;

		if (alphaInverseEffect != null) {
			copy.alphaInverseEffect = alphaInverseEffect.clone();
		}

		if (alphaModulateEffect != null) {
			copy.alphaModulateEffect = alphaModulateEffect.clone();
		}

		if (alphaModulateFixedEffect != null) {
			copy.alphaModulateFixedEffect = alphaModulateFixedEffect.clone();
		}

		if (alphaReplaceEffect != null) {
			copy.alphaReplaceEffect = alphaReplaceEffect.clone();
		}

		if (biLevelEffect != null) {
			copy.biLevelEffect = biLevelEffect.clone();
		}

		if (blurEffect != null) {
			copy.blurEffect = blurEffect.clone();
		}

		if (colorChangeEffect != null) {
			copy.colorChangeEffect = colorChangeEffect.clone();
		}

		if (solidColorReplacement != null) {
			copy.solidColorReplacement = solidColorReplacement.clone();
		}

		if (duotoneEffect != null) {
			copy.duotoneEffect = duotoneEffect.clone();
		}

		if (fillOverlayEffect != null) {
			copy.fillOverlayEffect = fillOverlayEffect.clone();
		}

		copy.grayScaleEffect = grayScaleEffect;

		if (luminanceEffect != null) {
			copy.luminanceEffect = luminanceEffect.clone();
		}

		if (tintEffect != null) {
			copy.tintEffect = tintEffect.clone();
		}

		return copy;
	}

	/**
	 * With image bytes, r:embed is "rId" plus this blip's hash code, and the image is registered
	 * in SharedObjects under that id with the target media/ plus the file name; the workbook then
	 * writes it as xl/media/... and lists it in the drawing's relationships. Calling toString again
	 * registers nothing new. An image of the same name but other bytes is given the hash code in
	 * front of its name, so two images never share one media part.
	 */
	public String toString() {
		String value = "<a:blip";

		// The image reaches SharedObjects through this call, not when it is loaded. Null or empty
		// bytes leave out both the r namespace and r:embed.
		if (buffer != null && buffer.length > 0) {
			value += " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" r:embed=\"" + registerImage() + "\"";
		}

		if (compressionState != BlipCompressionType.NONE) {
			// This overload of parseBlipCompressionType maps the enum back to its attribute text.
			value += " cstate=\"" + DrawingEnumUtil.parseBlipCompressionType(compressionState) + "\"";
		}

		// The effects are written in the schema's order.
		String content = "";

		if (alphaBiLevelEffect != null) {
			content += alphaBiLevelEffect.toString();
		}

		if (alphaCeilingEffect) {
			content += "<a:alphaCeiling/>";
		}

		if (alphaFloorEffect) {
			content += "<a:alphaFloor/>";
		}

		if (alphaInverseEffect != null) {
			content += alphaInverseEffect.toString();
		}

		if (alphaModulateEffect != null) {
			content += alphaModulateEffect.toString();
		}

		if (alphaModulateFixedEffect != null) {
			content += alphaModulateFixedEffect.toString();
		}

		if (alphaReplaceEffect != null) {
			content += alphaReplaceEffect.toString();
		}

		if (biLevelEffect != null) {
			content += biLevelEffect.toString();
		}

		if (blurEffect != null) {
			content += blurEffect.toString();
		}

		if (colorChangeEffect != null) {
			content += colorChangeEffect.toString();
		}

		if (solidColorReplacement != null) {
			content += solidColorReplacement.toString();
		}

		if (duotoneEffect != null) {
			content += duotoneEffect.toString();
		}

		if (fillOverlayEffect != null) {
			content += fillOverlayEffect.toString();
		}

		if (grayScaleEffect) {
			content += "<a:grayscl/>";
		}

		if (luminanceEffect != null) {
			content += luminanceEffect.toString();
		}

		if (tintEffect != null) {
			content += tintEffect.toString();
		}

		// For example, bytes with NONE and no effects give a self-closing tag carrying only
		// xmlns:r and r:embed. No bytes and no effects give "<a:blip/>", which isEmpty detects.
		if (content.length() == 0) {
			return value + "/>";
		}

		return value + ">" + content + "</a:blip>";
	}

	/**
	 * Returns the relationship id under which this blip's bytes sit in the shared image map. It
	 * reuses an entry whose target and bytes match, and otherwise adds one. Blip does not override
	 * hashCode, so the identity hash code keeps the same id and the same prefixed name across
	 * calls on one object.
	 */
	private String registerImage() {
		SharedObjects sharedObjects = SharedObjects.getInstance();

		// A null fileName gives "image" plus the hash code, such as "image111" for hash code 111.
		String name = fileName != null ? Util.replaceFileNameEscapeCharacters(fileName) : "image" + hashCode();
		String target = "media/" + name;

		// For example, with hash code 222 and name image1.png: an entry at media/image1.png with
		// equal bytes returns that entry's id. With other bytes, the target becomes
		// media/222image1.png. An entry already at that target with equal bytes, left by an
		// earlier call on this blip, then returns its own id.
		for (RelationshipItem item : sharedObjects.getImages().keySet()) {
			if (item.getTarget().equals(target) || item.getTarget().equals("media/" + hashCode() + name)) {
				// Bytes are compared by content, so a clone or another blip with the same name and
				// the same bytes shares the first blip's media part and id.
				if (Arrays.equals((byte[]) sharedObjects.getImages().get(item), buffer)) {
					return item.getID();
				}

				target = "media/" + hashCode() + name;
			}
		}

		// After a name clash in the loop, the new entry already carries the hash-prefixed target.
		// Its id, "rId" plus the hash code, is what toString writes into r:embed.
		RelationshipItem item = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", target);
		item.setID("rId" + hashCode());
		sharedObjects.getImages().put(item, buffer);

		return item.getID();
	}

	/**
	 * True only for "<a:blip/>": no image, no compression state and no effect.
	 */
	public static boolean isEmpty(String value) {
		// Compares the exact text, so a null value throws NullPointerException, and any other
		// spelling of an empty blip counts as not empty.
		return value.equals("<a:blip/>");
	}

	public BlipCompressionType getCompressionState() {
		return compressionState;
	}

	/**
	 * NONE leaves the cstate attribute out of the output.
	 */
	public void setCompressionState(BlipCompressionType compressionState) {
		this.compressionState = compressionState;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Changes the media target name used by the next toString. Null falls back to "image" plus the
	 * hash code.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns the internal array, not a copy.
	 */
	public byte[] getBuffer() {
		return buffer;
	}

	/**
	 * The array is kept as given, as in load(String, byte[]). Null or an empty array drops r:embed
	 * from the output.
	 */
	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public AlphaBiLevelEffect getAlphaBiLevelEffect() {
		return alphaBiLevelEffect;
	}

	/**
	 * Passing null removes the effect from the output. The same holds for each effect setter
	 * below.
	 */
	public void setAlphaBiLevelEffect(AlphaBiLevelEffect alphaBiLevelEffect) {
		this.alphaBiLevelEffect = alphaBiLevelEffect;
	}

	public boolean isAlphaCeilingEffect() {
		return alphaCeilingEffect;
	}

	/**
	 * True adds an empty alphaCeiling element right after alphaBiLevel in the output.
	 */
	public void setAlphaCeilingEffect(boolean value) {
		this.alphaCeilingEffect = value;
	}

	public boolean isAlphaFloorEffect() {
		return alphaFloorEffect;
	}

	/**
	 * True adds an empty alphaFloor element right after alphaCeiling.
	 */
	public void setAlphaFloorEffect(boolean value) {
		this.alphaFloorEffect = value;
	}

	public AlphaInverseEffect getAlphaInverseEffect() {
		return alphaInverseEffect;
	}

	public void setAlphaInverseEffect(AlphaInverseEffect alphaInverseEffect) {
		this.alphaInverseEffect = alphaInverseEffect;
	}

	public AlphaModulateEffect getAlphaModulateEffect() {
		return alphaModulateEffect;
	}

	public void setAlphaModulateEffect(AlphaModulateEffect alphaModulateEffect) {
		this.alphaModulateEffect = alphaModulateEffect;
	}

	public AlphaModulateFixedEffect getAlphaModulateFixedEffect() {
		return alphaModulateFixedEffect;
	}

	public void setAlphaModulateFixedEffect(AlphaModulateFixedEffect alphaModulateFixedEffect) {
		this.alphaModulateFixedEffect = alphaModulateFixedEffect;
	}

	public AlphaReplaceEffect getAlphaReplaceEffect() {
		return alphaReplaceEffect;
	}

	public void setAlphaReplaceEffect(AlphaReplaceEffect alphaReplaceEffect) {
		this.alphaReplaceEffect = alphaReplaceEffect;
	}

	public BiLevelEffect getBiLevelEffect() {
		return biLevelEffect;
	}

	public void setBiLevelEffect(BiLevelEffect biLevelEffect) {
		this.biLevelEffect = biLevelEffect;
	}

	public BlurEffect getBlurEffect() {
		return blurEffect;
	}

	public void setBlurEffect(BlurEffect blurEffect) {
		this.blurEffect = blurEffect;
	}

	public ColorChangeEffect getColorChangeEffect() {
		return colorChangeEffect;
	}

	public void setColorChangeEffect(ColorChangeEffect colorChangeEffect) {
		this.colorChangeEffect = colorChangeEffect;
	}

	public SolidColorReplacement getSolidColorReplacement() {
		return solidColorReplacement;
	}

	public void setSolidColorReplacement(SolidColorReplacement solidColorReplacement) {
		this.solidColorReplacement = solidColorReplacement;
	}

	public DuotoneEffect getDuotoneEffect() {
		return duotoneEffect;
	}

	public void setDuotoneEffect(DuotoneEffect duotoneEffect) {
		this.duotoneEffect = duotoneEffect;
	}

	public FillOverlayEffect getFillOverlayEffect() {
		return fillOverlayEffect;
	}

	public void setFillOverlayEffect(FillOverlayEffect fillOverlayEffect) {
		this.fillOverlayEffect = fillOverlayEffect;
	}

	public boolean isGrayScaleEffect() {
		return grayScaleEffect;
	}

	/**
	 * True writes an empty grayscl element between fillOverlay and lum.
	 */
	public void setGrayScaleEffect(boolean value) {
		this.grayScaleEffect = value;
	}

	public LuminanceEffect getLuminanceEffect() {
		return luminanceEffect;
	}

	public void setLuminanceEffect(LuminanceEffect luminanceEffect) {
		this.luminanceEffect = luminanceEffect;
	}

	public TintEffect getTintEffect() {
		return tintEffect;
	}

	/**
	 * The tint element is written last among the effects.
	 */
	public void setTintEffect(TintEffect tintEffect) {
		this.tintEffect = tintEffect;
	}
}
