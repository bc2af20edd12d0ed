/*
 * Holds one document row: a file path, a category id, a title and content, visible and shared
 * flags, and a document type string.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Document extends DatabaseHelper.Model {
	/**
	 * The TYPE_ constants are file extension strings: docx, pptx and xlsx, their older doc, ppt
	 * and xls forms, and pdf.
	 */
	public static final String TYPE_WORD = "docx";
	public static final String TYPE_POWERPOINT = "pptx";
	public static final String TYPE_EXCELL = "xlsx";
	public static final String TYPE_PDF = "pdf";
	public static final String TYPE_WORD2 = "doc";
	public static final String TYPE_POWERPOINT2 = "ppt";
	public static final String TYPE_EXCELL2 = "xls";

	private static final long serialVersionUID = 9010464762767857340L;
	@DatabaseField
	public String file_path;

	@DatabaseField
	public Integer category_id;

	@DatabaseField
	public String title;

	@DatabaseField
	public String content;

	@DatabaseField
	public Boolean visible;

	@DatabaseField
	public Boolean is_shared;

	@DatabaseField
	public String document_type;

}
