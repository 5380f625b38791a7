/*
 * Recursive-descent parser that turns a token stream into a tree of phrase objects for SQL-style
 * conditions and arithmetic. Each grammar level calls the next tighter one: parse handles or,
 * parseBooleanTerm and, parseBooleanFactor not, parsePredicate comparisons, in, is, between and
 * exists, parseExpr + and -, parseTerm * and /, parseFactor unary signs, and parsePrimary
 * literals, identifiers, aggregates and parenthesised conditions. All methods share one Tokenizer
 * and use one-token lookahead: a level reads the token after its operand and pushes it back when
 * it does not belong there. The WithAggFun and WithSubselect flags pass down every level and
 * decide whether aggregate calls and subqueries (exists, in, any, all) are accepted.
 */
package parser;

import java.util.Vector;

import lexer.Tokenizer;

import phrase.AllExp;
import phrase.AndExp;
import phrase.AnyExp;
import phrase.AvgDistinctFunction;
import phrase.AvgFunction;
import phrase.BetweenExp;
import phrase.BinOpExp;
import phrase.BoolConst;
import phrase.CountDistinctFunction;
import phrase.CountFunction;
import phrase.CountStarFunction;
import phrase.EqExp;
import phrase.ExistExp;
import phrase.Expression;
import phrase.IdeExp;
import phrase.InExp;
import phrase.IntConst;
import phrase.IntValOp;
import phrase.IsExp;
import phrase.IsNotExp;
import phrase.MaxFunction;
import phrase.MinFunction;
import phrase.NegExp;
import phrase.NotEqExp;
import phrase.NotExp;
import phrase.NullConst;
import phrase.OrExp;
import phrase.Phrase;
import phrase.PiuExp;
import phrase.SeqExp;
import phrase.StrConst;
import phrase.SumDistinctFunction;
import phrase.SumFunction;

import meldaLio.Errors;
import meldaLio.KSQL;
import meldaLio.StringUtility;

import windows.MyPrintWriter;

/**
 * Holds only static methods and no fields, so the Tokenizer position is the only state carried
 * from one call to the next.
 */
public class ParseExpression
{
    // <Exp>     ::= <BooleanTerm> {or <BooleanTerm>}*.
    // <BooleanTerm> ::= <BooleanFactor> { and <BooleanFactor> }*
    // The token following the expression is left consumed; callers push it back.

    public static Expression parse(Tokenizer tokens, boolean WithAggFun, boolean WithSubselect, MyPrintWriter output) throws Exception
    {
        // Conjunctions bind tighter than or: "a = 1 or b = 2 and c = 3" becomes OrExp(EqExp(a,1),
        // AndExp(EqExp(b,2), EqExp(c,3))).
        Expression expr = parseBooleanTerm(tokens, WithAggFun, WithSubselect, output);
        // parseBooleanTerm pushed back the token after its term, so this reads that same token
        // again to test it for or.
        int op = tokens.nextToken();

        while ((op == tokens.TT_WORD) && (tokens.sval.toLowerCase().equals("or")))
        {
            Expression term = parseBooleanTerm(tokens, WithAggFun, WithSubselect, output);
            // Terms are folded to the left, so "p or q or r" yields OrExp(OrExp(p,q),r).
            expr = new OrExp(expr, term);
            op = tokens.nextToken();
        }
        return expr;
    }

    public static Expression parseBooleanTerm(Tokenizer tokens, boolean WithAggFun, boolean WithSubselect, MyPrintWriter output) throws Exception
    {
        Expression expr = parseBooleanFactor(tokens, WithAggFun, WithSubselect, output);
        int op = tokens.nextToken();

        while ((op == tokens.TT_WORD) && (tokens.sval.toLowerCase().equals("and")))
        {
            Expression term = parseBooleanFactor(tokens, WithAggFun, WithSubselect, output);
            expr = new AndExp(expr, term);
            op = tokens.nextToken();
        }
        // Unlike parse, this level returns the lookahead to the stream, so the or loop in parse
        // can inspect it.
        tokens.pushBack();
        return expr;
    }

    // <BooleanFactor> ::= [not] <pred>
    private static Expression parseBooleanFactor(Tokenizer tokens, boolean WithAggFun, boolean WithSubselect, MyPrintWriter output) throws Exception
    {
        Expression expr = null;
        // A single leading not is consumed here and wraps only the one predicate after it, so "not
        // a = 1 and b = 2" becomes AndExp(NotExp(EqExp(a,1)), EqExp(b,2)).
        int op = tokens.nextToken();
        if ((op == tokens.TT_WORD) &&
                (tokens.sval.toLowerCase().equals("not")))
        {
            expr = parsePredicate(tokens, WithAggFun, WithSubselect, output);
            expr = new NotExp(expr);
        }
        else
        {
            // The word was not not, so it is returned and parsePredicate starts from it.
            tokens.pushBack();
            expr = parsePredicate(tokens, WithAggFun, WithSubselect, output);
        }
        return expr;
    }

    // <Expr>    ::= <Term> { (+ | -) <Term> }*.

    public static Expression parseExpr(Tokenizer tokens, boolean WithAggFun, boolean WithSubselect, MyPrintWriter output) throws Exception
    {
        Expression expr = parseTerm(tokens, WithAggFun, WithSubselect, output);
        int op = tokens.nextToken();
        // The operator is read before its right operand is parsed, and the fold is
        // left-associative, so "a - b - c" gives BinOpExp(-, BinOpExp(-, a, b), c); addition gets
        // its own PiuExp node while subtraction is a BinOpExp with the '-' operator.
        while ((op == '+') || (op == '-'))
        {
            Expression term = parseTerm(tokens, WithAggFun, WithSubselect, output);
            if (op == '+')
                expr = new PiuExp(expr, term);
            else
                expr = new BinOpExp(IntValOp.mkIntValOp('-'), expr, term);
            op = tokens.nextToken();
        }
        // The token that ended the loop, such as a relational operator or ')', is left for
        // parsePredicate or the caller to read.
        tokens.pushBack();
        return expr;
    }

    // <Term>    ::= <Factor> { (* | /) <Factor> }*.
    public static Expression parseTerm(Tokenizer tokens, boolean WithAggFun, boolean WithSubselect, MyPrintWriter output) throws Exception
    {
        Expression expr = parseFactor(tokens, WithAggFun, WithSubselect, output);
        int op = tokens.nextToken();
        // Multiplication and division bind tighter than + and -, so "a + b * c" becomes PiuExp(a,
        // BinOpExp(*, b, c)).
        while ((op == '*') || (op == '/'))
        {
            Expression factor = parseFactor(tokens, WithAggFun, WithSubselect, output);
            if (op == '*')
                expr = new BinOpExp(IntValOp.mkIntValOp('*'), expr, factor);
            else expr = new BinOpExp(IntValOp.mkIntValOp('/'), expr, factor);
            op = tokens.nextToken();
        }
        tokens.pushBack();
        return expr;
    }

    // <Factor>  ::= [(+ | -)] <Primary>.
    private static Expression parseFactor(Tokenizer tokens, boolean WithAggFun, boolean WithSubselect, MyPrintWriter output) throws Exception
    {
        Expression expr = null;
        int op = tokens.nextToken();

        // Only one sign is taken before a primary: a plus is dropped and a minus wraps the primary
        // in NegExp, so "-a * b" yields BinOpExp(*, NegExp(a), b); a second sign as in "--a"
        // reaches parsePrimary and goes to Errors.syntaxExpError.
        if ((op == '-') || (op == '+'))
        {
            if (op == '-')
            {
                expr = parsePrimary(tokens, WithAggFun, WithSubselect, output);
                expr = new NegExp(expr);
            }
            else
            {
                expr = parsePrimary(tokens, WithAggFun, WithSubselect, output);
            }
        }
        else
        {
            tokens.pushBack();
            expr = parsePrimary(tokens, WithAggFun, WithSubselect, output);
        }
        return expr;
    }

    // <Pred> ::= <Exists>
    //          | <Expr> [ <RelOp> <Expr> | {is|in|not|between} ... ]
    private static Expression parsePredicate(Tokenizer tokens, boolean WithAggFun, boolean WithSubselect, MyPrintWriter output) throws Exception
    {
        String token = "";
        int op = tokens.nextToken();
        if (op == tokens.TT_WORD)
        {
            token = tokens.sval.toLowerCase();
            // exists is recognised only when subqueries are allowed; otherwise the word falls
            // through to parseExpr and meets parsePrimary's identifier check.
            if (WithSubselect)
            {
                if (token.equals("exists"))
                {
                    return parseExists(tokens, output);
                }
            }
        }
        // The first token, word or not, is returned so parseExpr starts from the beginning of the
        // left operand.
        tokens.pushBack();
        Expression expr = parseExpr(tokens, WithAggFun, WithSubselect, output);
        // parseExpr pushed back the token that stopped it; reading it here decides which predicate
        // form follows the left operand.
        op = tokens.nextToken();
        // Only the first operator character is consumed at this point; parseRelOp reads a
        // following '=' or '>' itself to form <=, >= and <>.
        if ((op == '=') || (op == '>') || (op == '<'))
            expr = parseRelOp(expr, op, tokens, WithAggFun, WithSubselect, output);
        else if (op == tokens.TT_WORD)
        {
            token = tokens.sval.toLowerCase();
            // The keyword stays the current token, since parseIsInNotBetweenPredicate tests
            // tokens.ttype and tokens.sval instead of reading again.
            if (token.equals("is") || token.equals("in") || token.equals("not") || token.equals("between"))
            {
                expr = parseIsInNotBetweenPredicate(tokens, expr, WithAggFun, WithSubselect, output);
            }
            else tokens.pushBack();
        }
        else tokens.pushBack();
        // An expression with no comparison after it is returned as is, with its following token
        // pushed back, so "a + 1" alone is accepted as a predicate.
        return expr;
    }

    // <Primary> ::= ( <Exp> ) | NUM | <ConstList> | <Aggregate> | ID.
    // <ConstList> ::= true | false | null | ' string '.
    private static Expression parsePrimary(Tokenizer tokens, boolean WithAggFun, boolean WithSubselect, MyPrintWriter output) throws Exception
    {
        Expression expr = null;
        String token = "";
        // A quoted string arrives with the quote character as its token type and the text in sval;
        // numbers are cast to int, so 3.7 becomes IntConst(3).
        int op = tokens.nextToken();
        if (op == '(')
        {
            // A parenthesised operand is a full boolean condition, so "(a = 1 or b = 2) and c = 3"
            // keeps the or inside the parentheses.
            expr = parse(tokens, WithAggFun, WithSubselect, output);
            // Returns the lookahead left by parse so that expect can check it is the closing ')'.
            tokens.pushBack();
            Parser.expect(tokens, ')');
        }
        else if (op == '\'')
            expr = new StrConst(tokens.sval);
        else if (op == tokens.TT_NUMBER)
            expr = new IntConst((int) tokens.nval);
        else if (op == tokens.TT_WORD)
        {
            token = tokens.sval.toLowerCase();
            // The null and KSQL.BOOLVALS checks come before the identifier check, so those words
            // are never built as IdeExp.
            if (token.equals("null")) expr = new NullConst();  // determinato a run-time
            else if (StringUtility.isIn(token, KSQL.BOOLVALS)) //TRUE o FALSE
                expr = new BoolConst(token.equals("true"));
            else if (StringUtility.isIn(token, KSQL.AGGR_FUN) && WithAggFun)
            // aggregates are only allowed where WithAggFun is set (select list, having)
            {
                // The function name is already consumed and each helper starts by expecting its
                // '('; when WithAggFun is false an aggregate name skips this branch and reaches
                // the identifier check below.
                if (token.equals("count"))
                {
                    expr = ParseExpression.parseCount(tokens);
                }
                else if (token.equals("min"))
                    expr = ParseExpression.parseMin(tokens, output);
                else if (token.equals("max"))
                    expr = ParseExpression.parseMax(tokens, output);
                else if (token.equals("sum"))
                    expr = ParseExpression.parseSum(tokens, output);
                else if (token.equals("avg"))
                    expr = ParseExpression.parseAvg(tokens, output);
            }
            else if (Parser.isIde(tokens.sval)) //di fatto Parser.isIde decide se fare errore
                expr = new IdeExp(tokens.sval);
            else Errors.syntaxExpError("token", token);
        }
        else Errors.syntaxExpError("token", Parser.tokenErrato(tokens.ttype, tokens.sval, tokens.nval));
        return expr;
    }

    /**
     * Called with the first operator character already consumed and the left operand built. With
     * WithSubselect the first right-hand token is read here and handed to parseAnyAllSelect, which
     * expects it as the current token; without it parseExpr reads the right side itself.
     * Two-character forms are passed to IntValOp as one character: '<' then '=' as 'l', '>' then
     * '=' as 'g', and '<' then '>' as 'd', which builds a NotEqExp.
     */
    private static Expression parseRelOp(Expression leftExpr, int relOp, Tokenizer tokens, boolean WithAggFun, boolean WithSubselect, MyPrintWriter output) throws Exception
    {
        Expression expr = leftExpr;
        Phrase rhs = null;
        int op = relOp;
        if (op == '=')
        {
            if (WithSubselect)
            {
                tokens.nextToken();
                rhs = parseAnyAllSelect(expr, '=', tokens, WithAggFun, output);
                // AnyExp and AllExp are already built around the left operand and the operator, so
                // they replace the whole comparison instead of being wrapped in EqExp.
                if ((rhs instanceof AllExp) || (rhs instanceof AnyExp))
                    expr = (Expression) rhs;
                else expr = new EqExp(expr, rhs);
            }
            else
            {
                // No extra read is needed here because '=' is a single token.
                rhs = parseExpr(tokens, WithAggFun, WithSubselect, output);
                expr = new EqExp(expr, rhs);
            }

        }
        else if (op == '<')
        {
            // Reads the token after '<' to tell <=, <> and plain < apart; "a <= b" becomes
            // BinOpExp(mkIntValOp('l'), a, b).
            op = tokens.nextToken();
            if (op == '=')
            {
                tokens.nextToken();
                if (WithSubselect)
                {
                    rhs = parseAnyAllSelect(expr, 'l', tokens, WithAggFun, output);
                    if ((rhs instanceof AllExp) || (rhs instanceof AnyExp))
                        expr = (Expression) rhs;
                    else expr = new BinOpExp(IntValOp.mkIntValOp('l'), expr, rhs);
                }
                else
                {
                    // The token read after '=' is the start of the right side, so it is returned
                    // before parseExpr runs.
                    tokens.pushBack();
                    rhs = parseExpr(tokens, WithAggFun, WithSubselect, output);
                    expr = new BinOpExp(IntValOp.mkIntValOp('l'), expr, rhs);
                }
            }
            else if (op == '>')
            {
                tokens.nextToken();
                if (WithSubselect)
                {
                    rhs = parseAnyAllSelect(expr, 'd', tokens, WithAggFun, output);
                    if ((rhs instanceof AllExp) || (rhs instanceof AnyExp))
                        expr = (Expression) rhs;
                    else expr = new NotEqExp(expr, rhs);
                }
                else

                {
                    tokens.pushBack();
                    rhs = parseExpr(tokens, WithAggFun, WithSubselect, output);
                    expr = new NotEqExp(expr, rhs);
                }
            }
            else
            {
                // Plain '<': the token just read is already the first of the right side, so it
                // stays current for parseAnyAllSelect or is pushed back for parseExpr.
                if (WithSubselect)
                {
                    rhs = parseAnyAllSelect(expr, '<', tokens, WithAggFun, output);
                    if ((rhs instanceof AllExp) || (rhs instanceof AnyExp))
                        expr = (Expression) rhs;
                    else expr = new BinOpExp(IntValOp.mkIntValOp('<'), expr, rhs);
                }
                else
                {
                    tokens.pushBack();
                    rhs = parseExpr(tokens, WithAggFun, WithSubselect, output);
                    expr = new BinOpExp(IntValOp.mkIntValOp('<'), expr, rhs);
                }
            }
        }
        else if (op == '>')
        {
            // Same lookahead as for '<', but only >= and plain > are formed; "a >= 0" gives
            // BinOpExp(mkIntValOp('g'), a, 0).
            op = tokens.nextToken();
            if (op == '=')
            {
                tokens.nextToken();
                {
                    if (WithSubselect)
                    {
                        rhs = parseAnyAllSelect(expr, 'g', tokens, WithAggFun, output);
                        if ((rhs instanceof AllExp) || (rhs instanceof AnyExp))
                            expr = (Expression) rhs;
                        else expr = new BinOpExp(IntValOp.mkIntValOp('g'), expr, rhs);
                    }
                    else
                    {
                        tokens.pushBack();
                        rhs = parseExpr(tokens, WithAggFun, WithSubselect, output);
                        expr = new BinOpExp(IntValOp.mkIntValOp('g'), expr, rhs);
                    }
                }
            }
            else
            {
                {
                    // As with plain '<', the token read after '>' opens the right side.
                    if (WithSubselect)
                    {
                        rhs = parseAnyAllSelect(expr, '>', tokens, WithAggFun, output);
                        if ((rhs instanceof AllExp) || (rhs instanceof AnyExp))
                            expr = (Expression) rhs;
                        else expr = new BinOpExp(IntValOp.mkIntValOp('>'), expr, rhs);
                    }
                    else
                    {
                        tokens.pushBack();
                        rhs = parseExpr(tokens, WithAggFun, WithSubselect, output);
                        expr = new BinOpExp(IntValOp.mkIntValOp('>'), expr, rhs);
                    }
                }
            }
        }
        return expr;
    }

    // Aggregazioni

    private static Expression parseCount(Tokenizer tokens) throws Exception
    {
        Expression expr = null;
        // Unlike the other aggregates, count takes no arithmetic expression: only *, one
        // identifier, or distinct and one identifier, so in count(a + 1) Parser.expect meets '+'
        // where ')' is required.
        Parser.expect(tokens, '(');
        int op = tokens.nextToken();

        //   <Aggregate>  |  count ( <Aggregate2> ) ;
        //   <Aggregate2> |  ide ) | * ) | distinct ide ) ;

        if ((op == tokens.TT_WORD) &&
                (tokens.sval.toLowerCase().equals("distinct")))
        {
            // After distinct the next token must be a word naming the column; anything else goes
            // to Errors.syntaxError.
            op = tokens.nextToken();
            if (op == tokens.TT_WORD)
            {
                if (Parser.isIde(tokens.sval))
                {
                    expr = new CountDistinctFunction(new IdeExp(tokens.sval));
                    Parser.expect(tokens, ')');
                }
            }
            else Errors.syntaxError(Parser.tokenErrato(tokens.ttype, tokens.sval, tokens.nval));
        }
        else if (op == '*')
        {
            // count(*) builds CountStarFunction, which carries no column.
            Parser.expect(tokens, ')');
            expr = new CountStarFunction();
        }
        else if (op == tokens.TT_WORD)
        {
            if (Parser.isIde(tokens.sval))
            {
                expr = new CountFunction(new IdeExp(tokens.sval));
                Parser.expect(tokens, ')');
            }
        }
        else Errors.syntaxError(Parser.tokenErrato(tokens.ttype, tokens.sval, tokens.nval));
        return expr;
    }

    /**
     * min and max take any arithmetic expression as argument, so max(a * 2) yields
     * MaxFunction(BinOpExp(*, a, 2)); with both flags off a count inside the call reaches the
     * identifier check instead of parseCount.
     */
    private static Expression parseMin(Tokenizer tokens, MyPrintWriter output) throws Exception
    {
        Expression expr = null;
        Parser.expect(tokens, '(');
        expr = ParseExpression.parseExpr(tokens, false, false, output);  //Not Aggregate, only Column, or function on Column
        Parser.expect(tokens, ')');
        return new MinFunction(expr);
    }

    private static Expression parseMax(Tokenizer tokens, MyPrintWriter output) throws Exception
    {
        Expression expr = null;
        Parser.expect(tokens, '(');
        expr = ParseExpression.parseExpr(tokens, false, false, output);  //Not Aggregate only Column, or function on Column
        Parser.expect(tokens, ')');
        return new MaxFunction(expr);
    }

    private static Expression parseSum(Tokenizer tokens, MyPrintWriter output) throws Exception
    {
        Expression expr = null;
        Parser.expect(tokens, '(');
        // An optional distinct selects SumDistinctFunction; any other first token is pushed back
        // to start the expression, so sum(distinct a) and sum(a) take the same argument grammar.
        int op = tokens.nextToken();
        if ((op == tokens.TT_WORD) &&
                (tokens.sval.toLowerCase().equals("distinct")))
        {
            expr = ParseExpression.parseExpr(tokens, false, false, output);  //Not Aggregate, only  Column, or function on Column
            Parser.expect(tokens, ')');
            return new SumDistinctFunction(expr);
        }
        else
            tokens.pushBack();
        expr = ParseExpression.parseExpr(tokens, false, false, output);  //Not Aggregate,only Column, or function on Column
        Parser.expect(tokens, ')');
        return new SumFunction(expr);
    }

    private static Expression parseAvg(Tokenizer tokens, MyPrintWriter output) throws Exception
    {
        Expression expr = null;
        Parser.expect(tokens, '(');
        // Same distinct lookahead as parseSum: avg(distinct x + 1) gives AvgDistinctFunction over
        // PiuExp(x, 1).
        int op = tokens.nextToken();
        if ((op == tokens.TT_WORD) &&
                (tokens.sval.toLowerCase().equals("distinct")))
        {
            expr = ParseExpression.parseExpr(tokens, false, false, output);  //Not Aggregate, only  Column, or function on Column
            Parser.expect(tokens, ')');
            return new AvgDistinctFunction(expr);
        }
        else
            tokens.pushBack();
        expr = ParseExpression.parseExpr(tokens, false, false, output);  //Not Aggregate,only Column, or function on Column
        Parser.expect(tokens, ')');
        return new AvgFunction(expr);
    }

    //<BfactorX> ::= is [not] null
    //| [not] in ( <Select> | <Ennupla> )
    //| between <Expr> and <Expr>
    //;
    //<Ennupla> ::= <Exp> <More>  /* expressions separated by comma */ ;
    //<More> ::= e | , <Exp> <More> ;
    private static Expression parseIsInNotBetweenPredicate(Tokenizer tokens, Expression leftExp, boolean WithAggFun, boolean WithSubselect, MyPrintWriter output) throws Exception
    {
        Expression expr = leftExp;

        // Entered with the keyword that parsePredicate read still current, so each branch tests
        // tokens.ttype and tokens.sval instead of reading a token.
        if ((tokens.ttype == tokens.TT_WORD) &&
                (tokens.sval.toLowerCase().equals("between")))
        {
            // parseBetween reads both bounds itself, including the and between them.
            expr = parseBetween(tokens, expr, output);
        }
        else if ((tokens.ttype == tokens.TT_WORD) &&
                (tokens.sval.toLowerCase().equals("is")))
        {
            // Only is null and is not null are accepted; "a is not null" gives IsNotExp(a,
            // NullConst).
            tokens.nextToken();
            if ((tokens.ttype == tokens.TT_WORD) &&
                    (tokens.sval.toLowerCase().equals("not")))
            {
                // After not, the word null is required.
                Parser.expect(tokens, "null");
                expr = new IsNotExp(expr, new NullConst());
            }
            else if ((tokens.ttype == tokens.TT_WORD) &&
                    (tokens.sval.toLowerCase().equals("null")))
            {
                expr = new IsExp(expr, new NullConst());
            }
            else Errors.syntaxExpError("is null or is not null",
                        Parser.tokenErrato(tokens.ttype,tokens.sval, tokens.nval));
        }
        else if ((tokens.ttype == tokens.TT_WORD) &&
                (tokens.sval.toLowerCase().equals("not")))
        {
            // Here not follows the left operand, as in "a not in (1, 2)", so it can only start not
            // in; the NotExp wraps the whole membership test.
            expr = parseNotIn(tokens, expr, WithAggFun, WithSubselect, output);
        }
        else if ((tokens.ttype == tokens.TT_WORD) &&
                (tokens.sval.toLowerCase().equals("in")))
        {
            expr = parseIn(tokens, expr, WithAggFun, WithSubselect, output);
        }
        else tokens.pushBack();
        return expr;
    }

    /**
     * Both forms end with the closing ')' consumed; a subquery is recognised only with
     * WithSubselect, otherwise a leading select word goes into the value list path.
     */
    private static Expression parseIn(Tokenizer tokens, Expression leftExp, boolean WithAggFun, boolean WithSubselect, MyPrintWriter output) throws Exception
    {
        Expression expr = null;
        Vector ennuplaArgs = new Vector<Expression>();
        Parser.expect(tokens, '(');
        // Reads the first token inside the parentheses to choose between a subquery and a value
        // list.
        tokens.nextToken();
        if ((tokens.ttype == tokens.TT_WORD) &&
                (tokens.sval.toLowerCase().equals("select")) && (WithSubselect))
        {
            Phrase sottoSelect = parseSelect(tokens, output);
            Parser.expect(tokens, ')');
            expr = new InExp(leftExp, sottoSelect);
        }
        else
        {
            // The first token is returned to the stream, and the loop test reads tokens.ttype,
            // which still holds it, so "x in ()" never enters the loop and yields an InExp over an
            // empty SeqExp.
            tokens.pushBack();
            while (tokens.ttype != ')')
            {
                // Elements are arithmetic expressions, not full conditions: "x in (1, 2 + 3)"
                // collects IntConst(1) and PiuExp(2, 3).
                Expression arg = parseExpr(tokens, WithAggFun, WithSubselect, output);
                tokens.pushBack();
                ennuplaArgs.addElement(arg);
                // Reads the separator after the element: ',' continues with the next element and
                // ')' ends the loop, so a trailing comma as in "(1,)" makes parseExpr meet ')' and
                // report an error.
                tokens.nextToken();
                if ((tokens.ttype != ')') && (tokens.ttype != ','))
                    Errors.syntaxExpError(") or ,",Parser.tokenErrato(tokens.ttype,tokens.sval, tokens.nval));
            }

            Expression seq = new SeqExp(ennuplaArgs);
            expr = new InExp(leftExp, seq);
        }
        return expr;
    }

    /**
     * Mirrors parseIn after requiring the word in, then wraps the resulting InExp in NotExp in
     * both branches.
     */
    private static Expression parseNotIn(Tokenizer tokens, Expression leftExp, boolean WithAggFun, boolean WithSubselect, MyPrintWriter output) throws Exception
    {
        Expression expr = null;
        Vector ennuplaArgs = new Vector<Expression>();

        Parser.expect(tokens, "in");

        Parser.expect(tokens, '(');
        tokens.nextToken();
        if ((tokens.ttype == tokens.TT_WORD) &&
                (tokens.sval.toLowerCase().equals("select")) && (WithSubselect))
        {
            Phrase sottoSelect = parseSelect(tokens, output);
            Parser.expect(tokens, ')');
            expr = new InExp(leftExp, sottoSelect);
            expr = new NotExp(expr);
        }
        else
        {
            tokens.pushBack();
            while (tokens.ttype != ')')
            {
                Expression arg = parseExpr(tokens, WithAggFun, WithSubselect, output);
                tokens.pushBack();
                ennuplaArgs.addElement(arg);
                tokens.nextToken();
                if ((tokens.ttype != ')') && (tokens.ttype != ','))
                    Errors.syntaxExpError(") or ,", Parser.tokenErrato(tokens.ttype,tokens.sval, tokens.nval));
            }
            Expression seq = new SeqExp(ennuplaArgs);
            expr = new InExp(leftExp, seq);
            expr = new NotExp(expr);
        }
        return expr;

    }

    private static Expression parseBetween(Tokenizer tokens, Expression leftExp, MyPrintWriter output) throws Exception
    {
        Expression expr = null;
        // Both bounds are parsed with aggregates allowed and subqueries off, whatever flags the
        // caller passed.
        Expression minExp = parseExpr(tokens, true, false, output);  //ATTENZIONE TRUE
        // The and read here belongs to between, so parseBooleanTerm never sees it as a
        // conjunction: "a between 1 and 5 and b = 2" yields AndExp(BetweenExp(a, 1, 5), EqExp(b,
        // 2)).
        tokens.nextToken();
        if ((tokens.ttype == tokens.TT_WORD) && (tokens.sval.toLowerCase().equals("and")))
        {
            Expression maxExp = parseExpr(tokens, true, false, output);
            expr = new BetweenExp(leftExp, minExp, maxExp);
        } else Errors.syntaxExpError("and", Parser.tokenErrato(tokens.ttype,tokens.sval, tokens.nval));
        return expr;
    }

    // <Exists> ::= exists ( <QueryExpr> )
    private static Expression parseExists(Tokenizer tokens, MyPrintWriter output) throws Exception
    {
        // The '(' must follow exists directly; ParseQueryExpr parses the query inside, then the
        // closing ')' is checked.
        Parser.expect(tokens, '(');
        Phrase sottoSelect = ParseQueryExpr.parse(tokens, output);
        Parser.expect(tokens, ')');
        return new ExistExp(sottoSelect);
    }

    /**
     * The encoded operator, the left operand and the subquery go into one node, so "a > any
     * (select ...)" yields AnyExp(mkIntValOp('>'), a, query).
     */
    private static Expression parseAny(Tokenizer tokens, IntValOp op, Expression leftExp, MyPrintWriter output) throws Exception
    {
        Parser.expect(tokens, '(');
        Phrase sottoSelect = ParseQueryExpr.parse(tokens, output);
        Parser.expect(tokens, ')');
        return new AnyExp(op, leftExp, sottoSelect);
    }

    private static Expression parseAll(Tokenizer tokens, IntValOp op, Expression leftExp, MyPrintWriter output) throws Exception
    {
        Parser.expect(tokens, '(');
        Phrase sottoSelect = ParseQueryExpr.parse(tokens, output);
        Parser.expect(tokens, ')');
        return new AllExp(op, leftExp, sottoSelect);
    }
    /*
    <AllOrAny Select>::= { any | all }   <Subq>
                |  ( Expression) <RelOp>  <Subq>
                |      Expression  <RelOp> <Subq>
    <Subq> ::= ( select <QEXP> )
    */

    private static Phrase parseSelect(Tokenizer tokens, MyPrintWriter output) throws Exception
    {
        // Callers consumed the select word to recognise it; pushing it back lets
        // ParseQueryExpr.parse read the query from its first keyword.
        tokens.pushBack();
        return ParseQueryExpr.parse(tokens, output);
    }

    /**
     * Expects the first right-hand token to be current already, as parseRelOp arranges. Returns an
     * AnyExp or AllExp when the side starts with any or all, the parsed subquery for "(select
     * ...)", and otherwise an arithmetic expression parsed with subqueries allowed.
     */
    private static Phrase parseAnyAllSelect(Expression leftExpr, char op, Tokenizer tokens, boolean WithAggFun, MyPrintWriter output) throws Exception
    {
        Phrase rhs = null;
        if ((tokens.ttype == tokens.TT_WORD) &&
                (tokens.sval.toLowerCase().equals("any")))
        {
            rhs = parseAny(tokens, IntValOp.mkIntValOp(op), leftExpr, output);
        }
        else if ((tokens.ttype == tokens.TT_WORD) &&
                (tokens.sval.toLowerCase().equals("all")))
        {
            rhs = parseAll(tokens, IntValOp.mkIntValOp(op), leftExpr, output);
        }
        else if (tokens.ttype == '(')
        {
            // After '(' the next token decides between a subquery and a parenthesised arithmetic
            // expression.
            tokens.nextToken();
            if ((tokens.ttype == tokens.TT_WORD) &&
                    (tokens.sval.toLowerCase().equals("select")))
                rhs = parseSelect(tokens, output);
            else
            {
                tokens.pushBack();
                rhs = parseExpr(tokens, WithAggFun, true, output);
            }
            // Only an arithmetic expression is read inside these parentheses, so a condition such
            // as "(b or c)" stops at or and expect reports it in place of ')'.
            Parser.expect(tokens, ')');
            // An arithmetic expression goes on after its ')': "(a + 1) * 2 - b". * and / take the
            // next factor, + and - the next term, as parseTerm and parseExpr do.
            int segno = tokens.nextToken();
            // The instanceof test keeps the loop from casting a result that is not an Expression.
            while ((rhs instanceof Expression) && ((segno == '*') || (segno == '/') || (segno == '+') || (segno == '-')))
            {
                if (segno == '+')
                    rhs = new PiuExp((Expression) rhs, parseTerm(tokens, WithAggFun, true, output));
                else if (segno == '-')
                    rhs = new BinOpExp(IntValOp.mkIntValOp('-'), (Expression) rhs, parseTerm(tokens, WithAggFun, true, output));
                else rhs = new BinOpExp(IntValOp.mkIntValOp((char) segno), (Expression) rhs, parseFactor(tokens, WithAggFun, true, output));
                segno = tokens.nextToken();
            }
            // The token that ended the loop goes back to the stream for parseRelOp's callers.
            tokens.pushBack();
        }
        else
        {
            // Any other token, such as an identifier or number, starts a plain arithmetic right
            // side: "a = b + 1" gives EqExp(a, PiuExp(b, 1)).
            tokens.pushBack();
            rhs = parseExpr(tokens, WithAggFun, true, output);
        }
        return rhs;
    }

}
