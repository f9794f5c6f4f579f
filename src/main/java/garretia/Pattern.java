/*
 * Matches a group of tree patterns against documents under one boolean condition evaluated on
 * valuations, which map variable names to values. Each tree pattern's morphisms are sought in
 * every tree of the document. Their valuations are then combined across tree patterns as a
 * cartesian product, one valuation per tree pattern. Only combinations satisfying the condition
 * are kept. The same products feed expansion into new documents and the join of matched root
 * images. The selection flag starts true in every constructor and is not read by matching here.
 */
package garretia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

public class Pattern {
	/**
	 * treepatterns
	 */
	private List<TreePattern> treePatterns;
	/**
	 * condition
	 */
	private BooleanCondition cond;
	
	private boolean selected;
	
	public Pattern() throws ScriptException {
		treePatterns = new ArrayList<TreePattern>();
		cond = new BooleanCondition("true");
		selected = true;
	}
	public Pattern(String strCond) throws ScriptException {
		treePatterns = new ArrayList<TreePattern>();
		cond = new BooleanCondition(strCond);
		selected = true;
	}
	public Pattern(BooleanCondition cond) {
		treePatterns = new ArrayList<TreePattern>();
		this.cond = cond;
		selected = true;
	}
	
	public List<TreePattern> getTreePatterns() {
		return treePatterns;
	}
	public boolean isSelected() { return selected; }
	public void select() { selected = true; }
	public void deselect() { selected = false; }
	public void invertSelection() { selected = !selected; }
	
	public void addTreePattern (TreePattern tp) {
		treePatterns.add(tp);
	}
	public void setBooleanCondition(String strCond) throws ScriptException {
		this.cond = new BooleanCondition(strCond);
	}
	public void setBooleanCondition(BooleanCondition cond) {
		this.cond = cond;
	}
	
	/**
	 * Valuations merging: builds every combination taking one valuation from each list
	 * and merges them into a single map (earlier lists override later ones).
	 */
	private static List<Map<String, String>> mergeValuations(List<Map<String, String>>[] valuations) {
		return mergeValuations(valuations, 0);
	}
	/**
	 * Recurses from the last list toward index i. Each valuation of list i is laid over a copy of
	 * every combination of the later lists, so earlier lists win on shared keys. Example:
	 * [{a=1},{a=2}] with [{b=3}] gives [{b=3,a=1},{b=3,a=2}]. The result size is the product of
	 * the list sizes, so any empty list yields no combinations at all.
	 */
	private static List<Map<String, String>> mergeValuations(List<Map<String, String>>[] valuations, int i) {
		if (i >= valuations.length) {
			List<Map<String, String>> l = new ArrayList<Map<String, String>> (1);
			// A single empty map makes the base case neutral for the product; an empty array
			// therefore yields one empty valuation.
			l.add(new HashMap<String, String> (0));
			return l;
		} else {
			List<Map<String,String>> temp = mergeValuations(valuations, i+1);
			List<Map<String, String>> combinations = new LinkedList<Map<String, String>>();
			for (Map<String,String> mi : valuations[i]) {
				List<Map<String,String>> temp2 = new ArrayList<Map<String, String>>(temp.size());
				for (Map<String,String> x : temp) {
					Map<String,String> y = new HashMap<String,String>(x);
					y.putAll(mi);
					temp2.add(y);
				}
				combinations.addAll(temp2);
			}
			return combinations;
		}
	}
	private static List<Map<String, String>> filterValuations(
			List<Map<String, String>> valuations, BooleanCondition cond)
			throws ScriptException, ClassCastException {
		// Removes failing maps in place through the iterator, so the caller's list itself is
		// changed and returned.
		Iterator<Map<String, String>> iterator = valuations.iterator();
		while (iterator.hasNext()) {
			Map<String, String> m = iterator.next();
			if (!cond.eval(m)) {
	        	iterator.remove();
	        }
		}
		return valuations;
	}
	private static Map<String, String> firstValuationSatisfyingCondition(
			List<Map<String, String>> valuations, BooleanCondition cond)
			throws ScriptException, ClassCastException {
		for (Map<String, String> m : valuations) {
			if (cond.eval(m)) return m;
		}
		// null signals that no valuation passed, including when the list is empty.
		return null;
	}
	
	/**
	 * Tests whether the document matches the pattern.
	 * @throws ClassCastException 
	 * @throws ScriptException 
	 */
	public boolean match(Tree tree) throws ScriptException, ClassCastException {
		Document doc = new Document();
		doc.addTree(tree);
		return match(doc);
	}
	public boolean match(Document doc) throws ScriptException, ClassCastException {
		// With no tree patterns, every document matches regardless of the condition.
		if (treePatterns.size() == 0) {
			return true;
		}
		else if (treePatterns.size() == 1) {
			Morphism m = null;
			// Stops at the first tree that yields a morphism; m stays null if none does.
			for (Tree t :doc.getTrees()) {
				m = treePatterns.get(0).findMorphism(t, cond);
				if (m != null) {
					break;
				}
			}
			// The found morphism's own valuation must also satisfy the condition.
			if (m == null || !cond.eval(m.getValuation())) {
				return false;
			}
			return true;
		} 
		else {
			// Generic arrays cannot be created directly, so a raw List array is cast; slot k
			// collects the valuations of the k-th tree pattern from all trees, so different tree
			// patterns may match in different trees.
			@SuppressWarnings("unchecked")
			List<Map<String, String>>[] valuations = (List<Map<String, String>>[]) new List[treePatterns.size()];
			int cpt = 0;
			for (TreePattern tp : treePatterns) {
				valuations[cpt] = new ArrayList<Map<String, String>>();
				for (Tree t :doc.getTrees()) {
					List<Morphism> ml = tp.findAllMorphisms(t, cond);
					for (Morphism m : ml) {
						valuations[cpt].add(m.getValuation());
					}
				}
				cpt++;
			}
			// If any tree pattern found no morphism, the product is empty and the match fails.
			if (firstValuationSatisfyingCondition(mergeValuations(valuations),cond) != null) return true;
			else return false;
		}
	}
	
	/**
	 * Finds all merged valuations of the pattern over the document that satisfy the condition.
	 * @throws ClassCastException 
	 * @throws ScriptException 
	 */
	
	public List<Map<String, String>> findAllValuations(Document doc) throws ScriptException, ClassCastException {
		@SuppressWarnings("unchecked")
		List<Map<String, String>>[] valuations = (List<Map<String, String>>[]) new List[treePatterns.size()];
		int cpt = 0;
		for (TreePattern tp : treePatterns) {
			valuations[cpt] = new LinkedList<Map<String, String>>();
			for (Tree t :doc.getTrees()) {
				List<Morphism> ml = tp.findAllMorphisms(t, cond);
				for (Morphism m : ml) {
					valuations[cpt].add(m.getValuation());
				}
			}
			cpt++;
		}
		// With no tree patterns, this yields the single empty valuation, kept only if the
		// condition holds on an empty map.
		return filterValuations(mergeValuations(valuations),cond);
	}
	/**
	 * builds every combination taking one morphism from each list
	 */
	private static List<List<Morphism>> mergeMorphisms(List<Morphism>[] morphisms) {
		return mergeMorphisms(morphisms, 0);
	}
	/**
	 * Same product as the valuation merge, but each morphism of list i is prepended to every later
	 * combination, so each inner list follows tree pattern order. Example: lists of 2 and 3
	 * morphisms give 6 lists of 2.
	 */
	private static List<List<Morphism>> mergeMorphisms(List<Morphism>[] morphisms, int i) {
		if (i >= morphisms.length) {
			List<List<Morphism>> l = new ArrayList<List<Morphism>> (1);
			l.add(new ArrayList<Morphism> (0));
			return l;
		} else {
			List<List<Morphism>> temp = mergeMorphisms(morphisms,i+1);
			List<List<Morphism>> combinations = new ArrayList<List<Morphism>>(temp.size()*morphisms[i].size());
			for (Morphism mi : morphisms[i]) {
				for (List<Morphism> x : temp) {
					List<Morphism> y = new ArrayList<Morphism>(x.size()+1);
					y.add(mi);
					y.addAll(x);
					combinations.add(y);
				}
			}
			return combinations;
		}
	}
	/*
	 * Returns the join of all roots of morphisms of the lists that matched the condition.
	 */
	private int joinMorphisms(List<List<Morphism>> morphisms, BooleanCondition cond, Tree t) throws ScriptException, ClassCastException {
		int result = -1, temp;
		for (List<Morphism> x : morphisms) {
			temp = -1;
			// Valuations are merged in list order, so here later morphisms override earlier ones
			// on shared variables.
			HashMap<String, String> hashmap = new HashMap<String, String>();
			for (Morphism m : x) {
				hashmap.putAll(m.getValuation());
				// Folds the root images of the combination through the tree's join, starting from
				// -1.
				temp = t.join(temp, m.getImageOfRoot());
			}
			// Only combinations whose merged valuation satisfies the condition contribute; result
			// stays -1 if none do.
			if (cond.eval(hashmap)) {
				result = t.join(result, temp);
			}
		}
		return result;
	}
	
	/**
	 * Finds the lowest node in the tree containing all combinations of morphisms satisfying the condition.
	 *  Combines all morphisms of the pattern and return the joins
	 * @throws ScriptException 
	 */
	public int findMinimalIndexContainingAllMatchings(Tree tree) throws ScriptException, ClassCastException {
		@SuppressWarnings("unchecked")
		List<Morphism>[] morphisms = (List<Morphism>[]) new List[treePatterns.size()];
		int cpt = 0;
		for (TreePattern tp : treePatterns) {
			// Unlike matching, only the single given tree is searched for each tree pattern.
			morphisms[cpt] = tp.findAllMorphisms(tree, cond);
			cpt++;
		}
		return joinMorphisms(mergeMorphisms(morphisms), cond, tree);
	}
	
	/**
	 * Expands the pattern to a document using the provided valuations
	 */
	public Document expand(List<Map<String, String>> valuations) throws ExpansionException {
		Document doc = new Document();
		for (TreePattern tp : treePatterns) {
			// Each tree pattern is expanded with the whole valuation list; the resulting trees are
			// appended in tree pattern order.
			doc.addTrees(tp.expand(valuations));
		}
		return doc;
	}
	
	/**
	 * Returns a string representation of the pattern
	 */
	public String toString() {
		String str = new String("");
		for (TreePattern tp : treePatterns) {
			str = str.concat(tp.toString());
		}
		// The constraint element is written only when the condition text differs from "true".
		if (cond.getCond().compareTo("true") != 0) {
			str = str.concat("<constraint>" + cond.getCond() + "</constraint>");
		}
		return str;
	}
}
