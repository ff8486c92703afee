/*
 * A FIFO queue over an ArrayList. `enQueue` appends to the tail. `poll` takes the head, or returns
 * null when the queue is empty.
 */
package cybemex.project.voice.ds;

import java.util.ArrayList;
import java.util.List;

public class Queue <AnyType>{

	private List<AnyType> contents = new ArrayList<>();

	public Queue() {

	}

	public boolean enQueue(AnyType item) {
		return contents.add(item);
	}

	public AnyType poll() {
		if (contents.size() > 0) {
			AnyType user = contents.get(0);
			contents.remove(user);
			return user;
		}
		return null;
	}

	public int size() {
		return contents.size();
	}

	public void clear() {
		contents.clear();
	}
}
