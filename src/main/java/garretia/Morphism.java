/*
 * Records one match of a tree pattern on a tree as pairs of pattern and tree node indexes plus
 * variable bindings, filled through the add methods. The copy constructor copies the embedding
 * list and valuation map, so extending the copy leaves the source unchanged, while pattern and
 * tree stay shared. Getters hand out the live collections, not copies.
 */
package garretia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class holds a successful morphism info
 *
 */
public class Morphism {
	/**
	 * The tree pattern implied
	 */
	private final TreePattern pattern;
	/**
	 * The tree
	 */
	private final Tree tree;
	/**
	 * The embedding (anchors indexes)
	 */
	private List<PairOfNodes> embedding;
	/**
	 * The valuation (variables and their values)
	 */
	private Map<String, String> valuation;
	
	
	/**
	 * init
	 */
	public Morphism(TreePattern pattern, Tree tree) {
		this.pattern = pattern;
		this.tree = tree;
		this.embedding = new ArrayList<PairOfNodes>();
		this.valuation = new HashMap<String, String>();
	}
	/**
	 * copy constructor
	 * @param morph
	 */
	public Morphism(Morphism morph) {
		this.pattern = morph.pattern;
		this.tree = morph.tree;
		this.embedding = new ArrayList<PairOfNodes>(morph.embedding);
		this.valuation = new HashMap<String, String>(morph.valuation);
	}

	
	public TreePattern getTreePattern() {
		return pattern;
	}
	public Tree getTree() {
		return tree;
	}
	public List<PairOfNodes> getEmbedding() {
		return embedding;
	}
	
	/**
	 * Returns the tree index paired with pattern node 0, taking the first such pair if there are
	 * several; -1 when no pair starts at 0.
	 */
	public int getImageOfRoot() {
		for (PairOfNodes pn : embedding) {
			if (pn.getFrom() == 0) {
				return pn.getTo();
			}
		}
		return -1;
	}
	
	public Map<String, String> getValuation() {
		return valuation;
	}
	public String getVariableValue(String variable) {
		return valuation.get(variable);
	}
	
	
	
	public void addToEmbedding(int p, int t) {
		embedding.add(new PairOfNodes(p,t));
	}
	public void addToValuation(String variable, String value) {
		valuation.put(variable, value);
	}
	

}
