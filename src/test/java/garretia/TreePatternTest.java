package garretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TreePatternTest {

	/** a(b(1, 3), c(2), d(e(5))) */
	private static Tree sample() throws IllegalIndexException {
		final Tree t = new Tree();
		t.addChild(-1, new TagNode("a"));
		t.addChild(0, new TagNode("b"));
		t.addChild(1, new ValueNode("1"));
		t.addChild(1, new ValueNode("3"));
		t.addChild(0, new TagNode("c"));
		t.addChild(4, new ValueNode("2"));
		t.addChild(0, new TagNode("d"));
		t.addChild(6, new TagNode("e"));
		t.addChild(7, new ValueNode("5"));
		return t;
	}

	/** a(b(first), c(second)) */
	private static TreePattern twoVariables(String first, String second) throws IllegalIndexException {
		final TreePattern tp = new TreePattern();
		tp.addChild(-1, new TagNode("a"));
		tp.addChild(0, new TagNode("b"));
		tp.addChild(1, new VariableNode(first));
		tp.addChild(0, new TagNode("c"));
		tp.addChild(3, new VariableNode(second));
		return tp;
	}

	private static List<Map<String, String>> valuations(String cond, TreePattern tp) throws Exception {
		final Pattern p = new Pattern(cond);
		p.addTreePattern(tp);
		final Document doc = new Document();
		doc.addTree(sample());
		return p.findAllValuations(doc);
	}

	@Test
	public void variablesTakeOneValueAndSatisfyTheCondition() throws Exception {
		assertEquals(Arrays.asList(Map.of("X", "1", "Y", "2"), Map.of("X", "3", "Y", "2")), valuations("true", twoVariables("X", "Y")));
		// Y is unbound while X is bound: the condition waits for it
		assertEquals(Arrays.asList(Map.of("X", "1", "Y", "2")), valuations("X < Y", twoVariables("X", "Y")));
		// one variable under b and c must take the same value, and none does
		assertEquals(Collections.emptyList(), valuations("true", twoVariables("X", "X")));
		final Pattern p = new Pattern("X < Y");
		p.addTreePattern(twoVariables("X", "Y"));
		assertTrue(p.match(sample()));
		p.setBooleanCondition("X > 3");
		assertFalse(p.match(sample()));
		// only the second value under b satisfies the condition with the value under c
		p.setBooleanCondition("X > Y");
		assertTrue(p.match(sample()));
	}

	@Test
	public void descendantEdgesMatchAtAnyDepth() throws Exception {
		final TreePattern child = new TreePattern();
		child.addChild(-1, new TagNode("a"));
		child.addChild(0, new VariableNode("Z"));
		assertTrue(child.findAllMorphisms(sample()).isEmpty());
		final TreePattern descendant = new TreePattern();
		descendant.addChild(-1, new TagNode("d"));
		descendant.addDescendant(0, new VariableNode("Z"));
		assertEquals(Arrays.asList(Map.of("Z", "5")), valuations("true", descendant));
		final TreePattern wildcard = new TreePattern();
		wildcard.addChild(-1, new WildcardNode());
		wildcard.addChild(0, new ValueNode("5"));
		assertEquals(7, wildcard.findMorphism(sample()).getImageOfRoot());
	}

	@Test
	public void expandBuildsATreeForEachValuationAtTheRootConstructor() throws Exception {
		final TreePattern tp = new TreePattern();
		tp.addChild(-1, new TagNode("r"));
		tp.addChild(0, new VariableNode("X"));
		final List<Map<String, String>> two = Arrays.asList(Map.of("X", "1"), Map.of("X", "2"));
		assertEquals("[<tree><r><v=1/></r></tree>, <tree><r><v=2/></r></tree>]", tp.expand(two).toString());
		assertTrue(tp.expand(Collections.emptyList()).isEmpty());
		final TreePattern below = new TreePattern();
		below.addChild(-1, new TagNode("c"));
		below.addChild(0, new TagNode("k"));
		below.setConstructor(1);
		below.addChild(1, new VariableNode("X"));
		assertEquals("[<tree><c><k><v=1/></k><k><v=2/></k></c></tree>]", below.expand(two).toString());
		assertEquals("[<tree><c></c></tree>]", below.expand(Collections.emptyList()).toString());
	}

	@Test
	public void expandRefusesWhatItCannotBuild() throws Exception {
		final List<Map<String, String>> one = Arrays.asList(Map.of("X", "1"));
		final TreePattern wildcard = new TreePattern();
		wildcard.addChild(-1, new WildcardNode());
		final TreePattern descendant = new TreePattern();
		descendant.addChild(-1, new TagNode("a"));
		descendant.addDescendant(0, new VariableNode("X"));
		final TreePattern aboveConstructor = twoVariables("X", "X");
		aboveConstructor.setConstructor(3);
		final TreePattern variableConstructor = twoVariables("X", "X");
		variableConstructor.setConstructor(4);
		final TreePattern unbound = twoVariables("X", "Y");
		final String[] expected = { "the tree pattern contains a wildcard", "the tree pattern contains descendant edges",
				"variable node found before the constructor", "constructor cannot be a variable node", "no value for variable Y" };
		final TreePattern[] patterns = { wildcard, descendant, aboveConstructor, variableConstructor, unbound };
		for (int i = 0; i < patterns.length; i++) {
			try {
				patterns[i].expand(one);
				throw new AssertionError("expanded: " + patterns[i]);
			} catch (ExpansionException e) {
				assertEquals("tree pattern cannot be expanded: " + expected[i], e.getMessage());
			}
		}
	}
}
