/*
 * Pairs a source and a key into one value whose equality and hash use both strings.
 */
package zallaro.syslab.control.demo.ipower.wp2;

public class SourceKey {
	
	public String source;
	public String key;
	
	public SourceKey(String source, String key) {
		this.source = source;
		this.key = key;
	}
	
	/**
	 * Swapped pairs such as ("a","b") and ("b","a") share a hash but stay unequal.
	 */
	public int hashCode() {
		return (source.hashCode() + key.hashCode());
	}
	
	public boolean equals(Object o) {
		if (!(o instanceof SourceKey)) return false;
			
		SourceKey s = (SourceKey) o;
		return (source.equals(s.source) && key.equals(s.key));
	}
}
