package cn.sharesdk.eunm;

/**
 * The share data entries, each with its key in the map OnekeyShare takes.
 */
public enum Property {
	TITLE("title"), URL("url"), TEXT("text"), IMAGE_URL("imageUrl");

	private final String key;

	Property(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
