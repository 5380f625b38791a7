/*
 * Plans and runs a set operation over two SELECT operands, and either operand may itself be a set
 * operator. check types the two operands in separate copies of the environment and requires
 * equivalent relation types. eval first rewrites the leaf operands through eliminaDuplicati and
 * evaluates the subqueries in their WHERE and HAVING conditions. The subclass's evalPlanDescriptor
 * then builds the combined plan in piano from pianoEsterno and pianoInterno, which
 * evalOperandPlanDescriptors fills either by recursion or by running an optimizer. The finished
 * plan is printed unless the mode is "Execute", and is then turned into a physical operator tree.
 */
package phrase.sqlCommand;

import NorvaLix.DeadlockException;

import algoritmi.Algorithm;
import algoritmi.OrderBySetAlgo;

import catalog.BDConnect;

import environment.TyEnvType;
import environment.TyEnvVal;

import java.util.Hashtable;
import java.util.Vector;

import opt.Greedy;
import opt.IDP;
import opt.OptimizerOptions;
import opt.SearchStrategy;
import opt.UniformCost;

import phrase.AsIdeExp;
import phrase.Expression;
import phrase.IdeExp;
import phrase.NullConst;

import meldaLio.Errors;
import meldaLio.StringPair;

import type.RelType;
import type.Type;

import value.Value;

public abstract class SetOperator extends Select {

    /**
     * Left-hand operand; eliminaDuplicati may replace it with an OrderBy over a SelectDistinct.
     */
    Select expEsterna;
    /**
     * Right-hand operand, rewritten by eliminaDuplicati in the same way as expEsterna.
     */
    Select expInterna;
    /**
     * Relation types computed by check; the outer one is returned as the type of the whole set
     * operation.
     */
    Type tipoEsterno;
    Type tipoInterno;
    /**
     * Operand plans set by evalOperandPlanDescriptors, either produced by an optimizer or taken
     * from a nested set operator's piano.
     */
    Algorithm pianoEsterno;
    Algorithm pianoInterno;
    /**
     * Combined plan built by a subclass's evalPlanDescriptor; the base hook leaves it null, and
     * eval then returns null.
     */
    Algorithm piano;

    /** propaga l'ordinamento agli operandi solo se tutti i criteri sono ascendenti */
    public void setAttrOrderBy(Vector attrCriterio) {
        // Any criterion whose direction is not exactly "asc" blocks propagation to both operands.
        // Example: [(a,asc),(b,desc)] stops at b and leaves both operands unchanged. An empty list
        // leaves the flag true and is passed on.
        boolean criterioOrdAsc = true;
        String criterioAsc = "asc";
        for (int h = 0; h < attrCriterio.size(); h++) {
            StringPair ele = (StringPair) attrCriterio.elementAt(h);
            if (! (criterioAsc.equals(ele.second()))) {
                criterioOrdAsc = false;
                break;
            }
        }
        if (criterioOrdAsc) {
            expEsterna.setAttrOrderBy(attrCriterio);
            expInterna.setAttrOrderBy(attrCriterio);
        }
    }


    public Type check(TyEnvType tenv) throws Exception {
        // il check restituisce il tipo del primo operando o errore se gli operandi sono incompatibili.
        TyEnvType envExpEsterna = (TyEnvType) tenv.clone();
        TyEnvType envExpInterna = (TyEnvType) tenv.clone();
        tipoEsterno = expEsterna.check(envExpEsterna);
        tipoInterno = expInterna.check(envExpInterna);
        // A non-relational type on either side, or two relations that are not equivalent, raises a
        // type error that names the inner type first and then the outer type.
        if (!(tipoEsterno instanceof RelType) || !(tipoInterno instanceof RelType) ||
            !(tipoInterno.isEquivTo(tipoEsterno))) {
            Errors.typeError("Incorrect set operator types",
                             tipoInterno.toString(), tipoEsterno.toString());
        }
        return tipoEsterno;
    }

    public Value eval(TyEnvVal venv) throws Exception {

        /** per i piani toWindow del percorso di esecuzione: */
        String theQuery = toWindow(0);
        // The elapsed time covers only duplicate handling, condition preparation and planning, and
        // is shown by toWindowLeo.
        long timeStart = System.currentTimeMillis();

        /** prima elimina i duplicati di espEsterna e Interna */
        eliminaDuplicati();
        // The operands must be rewritten before planning, because evalOperandPlanDescriptors plans
        // whatever expEsterna and expInterna hold at that moment.
        normalizeCondition();
        startHavingCond(venv);
        /** ora produco i piani degli operandi: */
        evalPlanDescriptor(venv);
        // An ORDER BY over the set operation sorts its result.
        if (piano != null && attrOrderBy.size() > 0) {
            // The sort node goes on top of the combined plan, so it orders the final result;
            // physical properties are bound again for the new root.
            piano = new OrderBySetAlgo(piano, attrOrderBy);
            piano.bindPhysicProp();
        }

        long timeFinish = System.currentTimeMillis();

        // With no plan, a message is printed and a null Value is returned instead of an exception
        // being thrown.
        if (piano == null) {
          System.out.println("OPT non ha generato un piano");
          return null;
        }

        // The plan text is appended to output in every mode except "Execute", and is labelled
        // "Subselect" when this set operation is nested in another query.
        if (!BDConnect.s.equals("Execute")) {
          String pianoDaStampare = piano.toWindowLeo(timeFinish - timeStart,
              theQuery, isSubSelect ? "Subselect" : "");
          output.append("\n" + pianoDaStampare + "\n");
        }

        // param carries output down to every node of the physical tree.
        Vector param = new Vector(0, 1);
        // metto in param ogni informazione che deve pervenire ad ogni foglia o nodo dell'albero
        param.addElement(output);
        return piano.generatePhysicalOperatorTree(
            param);
    }


    /**
     * Normalizes both operands; evalOperandPlanDescriptors calls this once for each leaf operand,
     * so both operands are normalized again each time.
     */
    public void normalizeCondition() throws Exception {
        expEsterna.normalizeCondition();
        expInterna.normalizeCondition();
    }

    /**
     * Recurses through nested set operators down to the leaf SELECTs, then evaluates the
     * subqueries in each leaf's WHERE condition.
     */
    public void evalSottoselect(TyEnvVal venv) throws Exception {
        // forzo la evaluation ricorsiva dentro le sottoselect

        if (expEsterna instanceof SetOperator) {
            ( (SetOperator) expEsterna).evalSottoselect(venv);
        }
        else {
            Expression cond = expEsterna.giveConditionSelect();
            cond.evalSottoselect(venv);
        }

        if (expInterna instanceof SetOperator) {
            ( (SetOperator) expInterna).evalSottoselect(venv);
        }
        else {
            Expression cond = expInterna.giveConditionSelect();
            cond.evalSottoselect(venv);
        }
    }

    /**
     * Uses the same recursion as evalSottoselect, but for HAVING conditions; eval calls it before
     * planning.
     */
    public void startHavingCond(TyEnvVal venv) throws Exception {
        // forzo la eval ricorsiva dentro le sottoselect della HAVING

        if (expEsterna instanceof SetOperator) {
            ( (SetOperator) expEsterna).startHavingCond(venv);
        }
        else {
            Expression condH = expEsterna.giveConditionHaving();
            condH.evalSottoselect(venv);
        }

        if (expInterna instanceof SetOperator) {
            ( (SetOperator) expInterna).startHavingCond(venv);
        }
        else {
            Expression condH = expInterna.giveConditionHaving();
            condH.evalSottoselect(venv);
        }
    }

    /**
     * Empty hook that leaves piano null; Union and UnionAll override it to build their combined
     * plan.
     */
    public void evalPlanDescriptor(TyEnvVal venv) throws Exception {
    }

    /**
     * For each operand, in the order outer then inner: a nested set operator builds its plan
     * recursively and lends its piano. A leaf pushes a header onto BDConnect.stack, evaluates its
     * WHERE subqueries, normalizes, evaluates its HAVING subqueries, and has its translated query
     * optimized.
     */
    public void evalOperandPlanDescriptors(TyEnvVal venv) throws Exception {
        Expression cond = null;
        if (expEsterna instanceof SetOperator) {
            ( (SetOperator) expEsterna).evalPlanDescriptor(venv);
            pianoEsterno = ( (SetOperator) expEsterna).piano;
        }
        else {
            BDConnect.stack.push("   EXTERNAL SUBQUERY PLAN _________________");
            cond = expEsterna.giveConditionSelect();
            cond.evalSottoselect(venv);

            // Calls this object's normalizeCondition, which normalizes both operands and not only
            // expEsterna.
            normalizeCondition(); //per fare la having

            Expression condH = expEsterna.giveConditionHaving();
            condH.evalSottoselect(venv);

            SearchStrategy optimizer = null;
            // Options are tested in a fixed priority: uniform cost first, then greedy, then IDP.
            // The string names the operand whose plan the search builds.
            if (OptimizerOptions.UniformCostSearch) {
                optimizer = new UniformCost("PIANO ESTERNO");
            }
            else if (OptimizerOptions.GreedySearch) {
                optimizer = new Greedy("PIANO ESTERNO");
            }
            else if (OptimizerOptions.IDPSearch) {
                optimizer = new IDP("PIANO ESTERNO");
            }

            optimizer.query = expEsterna.myTranslateToQuery();
            // assegniamo la tabella dei correlT di questa subselect
            optimizer.query.rifTable = expEsterna.table;
            // init runs after query and rifTable are set and before optimize.
            optimizer.query.init();
            pianoEsterno = optimizer.optimize();
        }
        if (expInterna instanceof SetOperator) {
            ( (SetOperator) expInterna).evalPlanDescriptor(venv);
            pianoInterno = ( (SetOperator) expInterna).piano;
        }
        else {
            // Mirrors the outer branch for the right-hand operand, labelled "PIANO INTERNO".
            BDConnect.stack.push("   INTERNAL SUBQUERY PLAN _________________");
            cond = expInterna.giveConditionSelect();
            cond.evalSottoselect(venv);

            normalizeCondition();

            Expression condH = expInterna.giveConditionHaving();
            condH.evalSottoselect(venv);

            SearchStrategy optimizer = null;
            if (OptimizerOptions.UniformCostSearch) {
                optimizer = new UniformCost("PIANO INTERNO");
            }
            else if (OptimizerOptions.GreedySearch) {
                optimizer = new Greedy("PIANO INTERNO");
            }
            else if (OptimizerOptions.IDPSearch) {
                optimizer = new IDP("PIANO INTERNO");
            }
            optimizer.query = expInterna.myTranslateToQuery();
            // assegniamo la tabella dei correlT di questa subselect
            optimizer.query.rifTable = expInterna.table;
            optimizer.query.init();

            pianoInterno = optimizer.optimize();
        }
    }

    /**
     * Rewrites each leaf operand into an OrderBy over a SelectDistinct, sorted ascending on every
     * projected attribute in projection order; nested set operators are rewritten recursively
     * rather than wrapped. Example: a leaf projecting a and b AS c gets the order list [(a, asc),
     * (c, asc)].
     */
    public void eliminaDuplicati() throws Exception {
        Vector ordine;
        String criterio;
        StringPair elemento;
        if (expEsterna instanceof SetOperator) {
            ( (SetOperator) expEsterna).eliminaDuplicati();
        }
        else {
            if (! (expEsterna instanceof SelectDistinct)) {
                expEsterna = new SelectDistinct(expEsterna, true, output);
            }
            else {
                // An operand that is already a SelectDistinct is rebuilt from its selectFrom, so
                // DISTINCT is not stacked twice.
                expEsterna = new SelectDistinct( ( (SelectDistinct) expEsterna).
                                                selectFrom, true, output);
            }
            ordine = new Vector(0, 1);
            criterio = "asc";
            for (int i = 0; i < expEsterna.prjAttrs.size(); i++) {
                // An aliased column is ordered by its alias name; any other projected item is cast
                // to IdeExp and ordered by its string form.
                if (expEsterna.prjAttrs.elementAt(i) instanceof AsIdeExp) {
                    elemento = new StringPair( ( (AsIdeExp)expEsterna.prjAttrs.elementAt(i)).
                                              name, criterio);
                }
                else {
                    elemento = new StringPair( ( (IdeExp)expEsterna.prjAttrs.elementAt(i)).toString(),
                                              criterio);
                }
                ordine.addElement(elemento);
            }
            // The first projected column becomes the primary sort key, the second the next key,
            // and so on.
            expEsterna = new OrderBy(expEsterna, ordine, output);
        }
        if (expInterna instanceof SetOperator) {
            ( (SetOperator) expInterna).eliminaDuplicati();
        }
        else {
            // Same rewrite as for expEsterna, applied to the right-hand operand.
            if (! (expInterna instanceof SelectDistinct)) {
                expInterna = new SelectDistinct(expInterna, true, output);
            }
            else {
                expInterna = new SelectDistinct( ( (SelectDistinct) expInterna).
                                                selectFrom, true, output);
            }
            ordine = new Vector(0, 1);
            criterio = "asc";
            for (int i = 0; i < expInterna.prjAttrs.size(); i++) {
                if (expInterna.prjAttrs.elementAt(i) instanceof AsIdeExp) {
                    elemento = new StringPair( ( (AsIdeExp)expInterna.prjAttrs.elementAt(i)).
                                              name, criterio);
                }
                else {
                    elemento = new StringPair( ( (IdeExp)expInterna.prjAttrs.elementAt(i)).toString(),
                                              criterio);
                }
                ordine.addElement(elemento);
            }
            expInterna = new OrderBy(expInterna, ordine, output);
        }
    }

    /**
     * A set operator has no WHERE or HAVING of its own, so both getters return a NullConst.
     */
    public Expression giveConditionSelect() {
        return new NullConst();
    }

    public Expression giveConditionHaving() {
        return new NullConst();
    }

    /**
     * No index condition is derived at the level of a set operator.
     */
    public Expression selectConditionIndex(Vector tab, String index,
                                           Vector attributes, Hashtable rifTable) throws DeadlockException {
        return new NullConst();
    }

}
