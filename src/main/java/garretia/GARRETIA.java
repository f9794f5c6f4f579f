package garretia;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Demonstration of guard matching and query evaluation on a sample document */
public class GARRETIA {
 
    /**
     * Prints the assignment of each variable in a given valuation on a single line.
     *  
     * For instance, for the valuation:
     * <ul>
     * <li> [X2 := b, X0 := a, X1 := b]
     * </ul>
     * the command printValuation(valuation) will output
     * <ul>
     * <li> X2 := b, X0 := a, X1 := b
     * </ul>
     * @param valuation is the input valuation
     */
    public static void printValuation(Map<String, String> valuation) {
        printValuation ("", valuation);
    }

    /**
     * Prints the assignment of each variable in a given valuation on a single line,
     * prefixed by the string provided by the argument "prefix".
     *  
     * For instance, for the valuation:
     * <ul>
     * <li> [X2 := b, X0 := a, X1 := b]
     * </ul>
     * the command printValuation(" val: ", valuation) will output
     * <ul>
     * <li> val: X2 := b, X0 := a, X1 := b
     * </ul>
     * @param prefix is a string that prefixes the valuation line
     * @param valuation is the input valuation that should be printed
     */
    public static void printValuation(String prefix, Map<String, String> valuation) {
        Iterator<Map.Entry<String, String>> i;
        i = valuation.entrySet().iterator();

        System.out.print(prefix);
        while (i.hasNext()) {
            Map.Entry<String, String> elem = i.next();
            if (i.hasNext())
                System.out.print(elem.getKey() + " := " + elem.getValue() + ", ");
            else
                System.out.print(elem.getKey() + " := " + elem.getValue());
        }
        System.out.println();
    }

    /** Runs the demonstration 
     * @param args input arguments
     * @throws Exception a general exception can be thrown
     */
    public static void main(String args[]) throws Exception {
        Tree mainTree = new Tree();
        mainTree.addChild(-1, new TagNode("a"));
        mainTree.addChild(0, new TagNode("b"));
        mainTree.addChild(0, new TagNode("c"));
        mainTree.addChild(0, new TagNode("d"));
        mainTree.addChild(1, new ValueNode("1"));
        mainTree.addChild(1, new ValueNode("10"));
        mainTree.addChild(2, new ServiceNode("f"));
        mainTree.addChild(3, new TagNode("z"));
        mainTree.addChild(3, new TagNode("t"));
        mainTree.addChild(7, new ValueNode("1"));
        mainTree.addChild(7, new ValueNode("2"));
        mainTree.addChild(7, new ValueNode("3"));

        Tree subTree = new Tree();
        subTree.addChild(-1, new TagNode("a"));
        subTree.addChild(0, new TagNode("b"));
        subTree.addChild(1, new ValueNode("25"));
        subTree.addChild(1, new ServiceNode("f"));

        int id = mainTree.addSubtree(8, subTree);
        mainTree.addSubtree(8, subTree);
        mainTree.reduce();
        mainTree.removeSubtree(id);

        TreePattern tp = new TreePattern();
        tp.addChild(-1, new TagNode("a"));
        tp.addDescendant(0, new TagNode("z"));
        tp.setConstructor(1);
        tp.addChild(1, new VariableNode("X"));
        tp.addChild(1, new VariableNode("Y"));
        tp.addDescendant(0, new TagNode("b"));
        tp.addChild(4, new VariableNode("X"));

        TreePattern tp2 = new TreePattern();
        tp2.addChild(-1, new TagNode("b"));
        tp2.addChild(0, new VariableNode("Z"));

        String cond = new String ("X > 0 && Y > 1 && Z >= 10");
        Pattern guard = new Pattern(cond);
        guard.addTreePattern(tp);
        guard.addTreePattern(tp2);

        Document doc = new Document();
        doc.addTree(mainTree);
        doc.addTree(subTree);

        TreePattern t1 = new TreePattern();
        t1.addChild(-1, new TagNode("a"));
        t1.addChild(0, new TagNode("b"));
        t1.addChild(1, new VariableNode("Z"));
        t1.setConstructor(1);

        TreePattern t2 = new TreePattern();
        t2.addChild(-1, new TagNode("a"));
        t2.addChild(0, new TagNode("z"));
        t2.setConstructor(1);
        t2.addChild(1, new VariableNode("X"));
        t2.addChild(1, new VariableNode("Y"));

        Pattern pQuery = new Pattern();
        pQuery.addTreePattern(t1);
        pQuery.addTreePattern(t2);

        Query query = new Query(guard, pQuery);

        System.out.println("Document =");
        mainTree.print();
        subTree.print();
        System.out.println();

        System.out.println("Guard =");
        tp.print();
        tp2.print();
        System.out.println("* Condition over variables : " + cond);
        System.out.println();
        System.out.println("Query body pattern =");
        tp.print();
        tp2.print();
        System.out.println("* Condition over variables : " + cond);
        System.out.println("-> Query head pattern = ");
        t1.print();
        t2.print();
        System.out.println();

        if (guard.match(doc)) {
            Document newDoc = query.evaluate(doc);
            System.out.println("Query evaluation =");
            List<Tree> trees = newDoc.getTrees();
            for (Tree tree : trees)
                tree.print();
        }
        else
            System.out.println("Guard unsatisfied.");
        System.out.println();
    }
}
