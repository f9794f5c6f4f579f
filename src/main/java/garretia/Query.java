/*
 * Pairs a body pattern with a head pattern to transform documents. Evaluation collects every
 * merged body valuation that satisfies the body's condition, then expands the head with those
 * valuations into a new Document. A single tree is first wrapped in a one-tree Document. The
 * selection flag is separate state, true on construction.
 */
package garretia;

import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

public class Query {
	
	/**
	 * body
	 */
	private final Pattern body;
	/**
	 * head
	 */
	private final Pattern head;
	
	private boolean selected;
	
	public Query(Pattern body, Pattern head) {
		this.body = body;
		this.head = head;
		this.selected = true;
	}
	
	public Pattern getBody() { return body; }
	public Pattern getHead() { return head; }
	
	public boolean isSelected() { return selected; }
	public void select() { selected = true; }
	public void deselect() { selected = false; }
	public void invertSelection() { selected = !selected; }
	
	
	public Document evaluate(Document doc) throws ExpansionException, ScriptException, ClassCastException {
		// returned list of maps of valuations
		List<Map<String, String>> valuations = body.findAllValuations(doc);
		return head.expand(valuations);
	}
	public Document evaluate(Tree tree) throws ExpansionException, ScriptException, ClassCastException {
		Document doc = new Document();
		doc.addTree(tree);
		return evaluate(doc);
	}
	public String toString() {
		String str = new String("");
		// Renders as the body text, then "->", then the head text.
		return (str.concat(body.toString())).concat(new String("->")).concat(head.toString());
	}
	
}
