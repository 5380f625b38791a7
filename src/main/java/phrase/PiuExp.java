package phrase;

/**
 * Integer addition a + b: a BinOpExp with the '+' operator, so a NULL operand gives NULL and
 * both operands must be integers, as for the other arithmetic operators.
 */
public class PiuExp extends BinOpExp {

    public PiuExp(Expression a, Expression b) {
        super(IntValOp.mkIntValOp('+'), a, b);
    }
}
