package garretia.parser;

/**
 * Token kinds and literal token images of the parser.
 */
public interface AXParseConstants {
	/** End of File. */
	public static final int EOF = 0;
	/** RegularExpression Id. */
	public static final int DOCUMENT = 6;
	/** RegularExpression Id. */
	public static final int ENDDOCUMENT = 7;
	/** RegularExpression Id. */
	public static final int TREE = 8;
	/** RegularExpression Id. */
	public static final int ENDTREE = 9;
	/** RegularExpression Id. */
	public static final int PAT = 10;
	/** RegularExpression Id. */
	public static final int ENDPAT = 11;
	/** RegularExpression Id. */
	public static final int CONS = 12;
	/** RegularExpression Id. */
	public static final int ENDCONS = 13;
	/** RegularExpression Id. */
	public static final int SERVICES = 14;
	/** RegularExpression Id. */
	public static final int ENDSERVICES = 15;
	/** RegularExpression Id. */
	public static final int INTERFACES = 16;
	/** RegularExpression Id. */
	public static final int ENDINTERFACES = 17;
	/** RegularExpression Id. */
	public static final int QUERY = 18;
	/** RegularExpression Id. */
	public static final int ENDQUERY = 19;
	/** RegularExpression Id. */
	public static final int GUARD = 20;
	/** RegularExpression Id. */
	public static final int ENDGUARD = 21;
	/** RegularExpression Id. */
	public static final int LINKS = 22;
	/** RegularExpression Id. */
	public static final int ENDLINKS = 23;
	/** RegularExpression Id. */
	public static final int LINK = 24;
	/** RegularExpression Id. */
	public static final int ENDLINK = 25;
	/** RegularExpression Id. */
	public static final int WORKSPACE = 26;
	/** RegularExpression Id. */
	public static final int ENDWORKSPACE = 27;
	/** RegularExpression Id. */
	public static final int URI = 28;
	/** RegularExpression Id. */
	public static final int ENDURI = 29;
	/** RegularExpression Id. */
	public static final int HTTP = 30;
	/** RegularExpression Id. */
	public static final int NAME = 31;
	/** RegularExpression Id. */
	public static final int LETTER = 32;
	/** RegularExpression Id. */
	public static final int SHARP = 33;
	/** RegularExpression Id. */
	public static final int DOT = 34;
	/** RegularExpression Id. */
	public static final int COLON = 35;
	/** RegularExpression Id. */
	public static final int SLASH = 36;
	/** RegularExpression Id. */
	public static final int INTEGER = 37;
	/** RegularExpression Id. */
	public static final int DIGIT = 38;

	/** Lexical state. */
	public static final int DEFAULT = 0;

	/** Literal token values. */
	public static final String[] tokenImage = {
			"<EOF>",
			"\" \"",
			"\"\\r\"",
			"\"\\t\"",
			"\"\\n\"",
			"\"\\f\"",
			"\"<document>\"",
			"\"</document>\"",
			"\"<tree>\"",
			"\"</tree>\"",
			"\"<pattern>\"",
			"\"</pattern>\"",
			"\"<constraint>\"",
			"\"</constraint>\"",
			"\"<services>\"",
			"\"</services>\"",
			"\"<interfaces>\"",
			"\"</interfaces>\"",
			"\"<query>\"",
			"\"</query>\"",
			"\"<guard>\"",
			"\"</guard>\"",
			"\"<links>\"",
			"\"</links>\"",
			"\"<link>\"",
			"\"</link>\"",
			"\"<workspace\"",
			"\"</workspace\"",
			"\"<uri>\"",
			"\"</uri>\"",
			"\"http://\"",
			"<NAME>",
			"<LETTER>",
			"\"#\"",
			"\".\"",
			"\":\"",
			"\"/\"",
			"<INTEGER>",
			"<DIGIT>",
			"\"<\"",
			"\">\"",
			"\"</\"",
			"\"/>\"",
			"\"v=\"",
			"\"s=\"",
			"\"!\"",
			"\"?\"",
			"\"=\"",
			"\"(\"",
			"\",\"",
			"\")\"",
			"\"->\"",
			"\"<>\"",
			"\"<*>\"",
			"\"<=\"",
			"\"<=*>\"",
			"\"</*>\"",
			"\"var=\"",
	};

}
