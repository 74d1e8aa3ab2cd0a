package test.dcsourcecomm;

/**
 * Magna reply for MOD:TYPE command.
 * The two reply tokens are mapped to a single modulation type.
 * 
 *
 */
public class MagnaModTypeReply extends MagnaReplyMessage {

	boolean enabled;
	int type;
	
	/**
	 * The row is the first token (0 or 1) and the column the second (0 to 2). For example, 1,2
	 * gives type 4, and any column 0 gives 0.
	 */
	private static final int[][] xtab = {{0,1,2},{0,3,4}};
	
	public MagnaModTypeReply() {
		type = 0;
		enabled = false;
	}
	
	public MagnaModTypeReply(String token1, String token2) throws IllegalArgumentException {
		super(token1,token2);
		try {
			type = parseMod(token1, token2);
			
			//Modulation is enabled if type is not 0
			enabled = (type != 0);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	public int getModType() {
		return type;
	}
	
	public boolean isModEnabled() {
		return enabled;
	}
	
	@Override
	public String getMessageType() {
		return "MODTYPEREPLY";
	}

	@Override
	public String toString() {
		return "MOD " + (enabled ? "enabled, type=" + type : "disabled.");
	}
	
	private int parseMod(String s1, String s2) {
		int m1 = Integer.valueOf(s1);
		int m2 = Integer.valueOf(s2);

		// Values outside these ranges throw, and callers turn that into an exception or a false
		// return.
		return xtab[m1][m2];
	}

	@Override
	protected boolean parseFromRaw(String line) {
		try {
			String[] tokens = line.split(",");
			if (tokens.length != 2) {
				throw new IllegalArgumentException("Number of tokens is !=2. Cannot parse.");
			}
			type = parseMod(tokens[0].trim(), tokens[1].trim());
			
			//Modulation is enabled if type is not 0
			enabled = (type != 0);
			return true;
		} catch (Exception e) {
			type = 0;
			enabled = false;
			return false;
		}
	}
}
