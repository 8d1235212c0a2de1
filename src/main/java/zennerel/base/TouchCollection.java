package zennerel.base;

import java.util.ArrayList;

public class TouchCollection extends ArrayList<TouchLocation> {
	private static final long serialVersionUID = 1L;

	public TouchLocation findById(int id) {
		for (TouchLocation cur : this)
			if (cur.Id == id)
				return cur;
		return null;
	}

	/**
	 * Drops the touches released before the last poll; a touch released since then stays for this
	 * poll, so each release is reported exactly once.
	 */
	public void cull() {
		for (int i = size() - 1; i >= 0; i--) {
			TouchLocation cur = get(i);
			if (cur.State == TouchLocationState.Released) {
				if (cur.reported)
					remove(i);
				else
					cur.reported = true;
			}
		}
	}
}
