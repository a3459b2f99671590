/*
 * Runs a calculator screen. Button handlers add single characters to the shared expression through
 * setEquationText, deleteOne removes the last one, and a long press on delete clears everything.
 * equalsButton evaluates the expression with a Rhino script engine, except that any expression
 * containing '^' goes to exponentParser, which uses mXparser instead. Both evaluators format the
 * number with the same DecimalFormat pattern and pick the result's text size from the formatted
 * length. initTextViews must run before any handler uses the text views, and onCreate makes sure
 * of that.
 */
package briribex.appPack;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.mariuszgromada.math.mxparser.Expression;

/**
 * The typed expression is kept twice: as a character list that is edited, and as a string rebuilt
 * from it for display and evaluation. Those two fields are static, so they outlive an activity
 * instance; the views belong to each instance and onCreate binds them.
 */
public class MainActivity extends AppCompatActivity {

    protected TextView equationTextView;
    protected TextView resultTextView;
    protected static String equationString = "";
    protected static List<Character> equationList = new ArrayList<>();

    protected Button deleteButton;
    protected Button equalsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTextViews();

        deleteButton = findViewById(R.id.deleteButton);
        // A long press clears the expression, both views and the list, and sets both text sizes
        // back to 40. Returning false leaves the press unconsumed.
        deleteButton.setOnLongClickListener(view -> {
            equationTextView.setText("");
            equationString = "";
            resultTextView.setText("");
            equationList.clear();
            equationTextView.setTextSize(40);
            resultTextView.setTextSize(40);

            return false;
        });


        equalsButton = findViewById(R.id.equalsButton);
        equalsButton.setOnLongClickListener(view -> {
            // Only the exact expression "777" triggers this. Any other content leaves the screen
            // unchanged.
            if (equationString.equals("777")) {
                equationTextView.setText("");
                equationString = "";
                resultTextView.setText("Jesus Loves you! <3");
                equationList.clear();
                equationTextView.setTextSize(40);
                resultTextView.setTextSize(30);
            }
            return false;
        });

    }

    public void initTextViews(){
        equationTextView = findViewById(R.id.equationTextView);
        resultTextView = findViewById(R.id.resultTextView);
    }

    /**
     * Only the first character of the argument is used, so an empty string would throw
     * StringIndexOutOfBoundsException. The size checks run before the new character is added: at
     * 15 or more characters the text shrinks to 30, and at 20 or more it shrinks to 20.
     */
    public void setEquationText(String character){

        if (equationList.size() >= 15){
            equationTextView.setTextSize(30);
        }
        if (equationList.size() >= 20){
            equationTextView.setTextSize(20);
        }

        // Input stops growing at 22 characters: a list of 21 still takes one more character, while
        // a list of 22 returns here.
        if (equationList.size() > 21){
            return;
    }

        equationTextView.setText("");
        Character typedCharacter = character.charAt(0);
        equationList.add(typedCharacter);

        // The whole list is rebuilt on every keypress. equationString ends up holding every
        // character because each pass of the loop overwrites it.
        StringBuffer stringBuffer = new StringBuffer();
        for(Character character1 : equationList){
            stringBuffer.append(character1);
            equationString = stringBuffer.toString();
        }
        equationTextView.setText(equationString);

    }

    /**
     * When there is nothing left to delete, only the result view is cleared.
     */
    public void deleteOne(View view){
        if (equationString == ""){
            if (resultTextView != null){
                resultTextView.setText("");
                return;
            }

        }
        //If equation list is empty, clear result text view
        if (equationList.size() == 0){
            resultTextView.setText("");
            return;
        }

        // if equationList is not empty, remove one character from equation

        equationList.remove(equationList.size()-1);

        equationTextView.setText("");
        equationString = "";

        StringBuilder stringBuilder = new StringBuilder(equationList.size());
        for (Character character : equationList){
            stringBuilder.append(character);
        }
            equationString = stringBuilder.toString();
            // The text size follows the remaining length: 15 or fewer characters gives 40, 16 to
            // 19 gives 30, and 20 or more keeps the current size.
            if (equationList.size() <= 15){
                equationTextView.setTextSize(40);
            }
            if (equationList.size() > 15 && equationList.size() < 20 ) {
                equationTextView.setTextSize(30);
            }
        equationTextView.setText(equationString);

    }

    /**
     * Each handler below adds one character to the expression through setEquationText.
     */
    public void raiseToPower(View view){
        setEquationText("^");
    }
    public void leftParen(View view){
        setEquationText("(");
    }
    public void rightParen(View view){
        setEquationText(")");
    }

    public void sevenButton(View view) {
        setEquationText("7");
    }

    public void eightButton(View view) {
        setEquationText("8");
    }
    public void nineButton(View view) {
        setEquationText("9");
    }
    public void divideButton(View view) {
        setEquationText("/");
    }
    public void fourButton(View view) {
        setEquationText("4");
    }
    public void fiveButton(View view) {
        setEquationText("5");
    }
    public void sixButton(View view) {
        setEquationText("6");
    }
    public void multiplyButton(View view) {
        setEquationText("*");
    }
    public void oneButton(View view) {
        setEquationText("1");
    }
    public void twoButton(View view) {
        setEquationText("2");
    }
    public void threeButton(View view){
        setEquationText("3");
    }
    public void minusButton(View view) {
        setEquationText("-");
    }
    public void decimalButton(View view) {
        setEquationText(".");
    }
    public void zeroButton(View view) {
        setEquationText("0");
    }
    /**
     * Evaluates the expression and writes either the formatted result or an error message to the
     * result view.
     */
    public void equalsButton(View view){
        try {
            if (equationString.length() == 0){
                return;
            }

            //parse for powers
            if (equationString.contains("^")){
                exponentParser(equationString);
                return;
            }

            // An expression with no digit at all, such as "+-", is rejected before it reaches the
            // script engine.
            if (equationString.matches(".*\\d.*") == false || equationString.matches(".*[0-9].*") == false){
                resultTextView.setTextSize(30);
                resultTextView.setText("Invalid expression!");
                return;
            }

            ScriptEngineManager manager = new ScriptEngineManager();
            // The Rhino engine evaluates the string as JavaScript, and its result is cast to
            // Number. For example, "10/4" gives 2.5.
            ScriptEngine mathEngine = manager.getEngineByName("rhino");
            // Groups the integer part in thousands and keeps up to ten fraction digits, so 1234.5
            // shows as 1,234.5 with the default locale's separators.
            DecimalFormat decimalFormat = new DecimalFormat("###,###.##########");

            Double equationResult= ((Number) mathEngine.eval(equationString)).doubleValue();

            if (equationList.size() == 15){
                resultTextView.setTextSize(30);
            }
            if (equationList.size() == 20){
                resultTextView.setTextSize(20);
            }

            // The final size depends on the formatted length: under 13 gives 40, 14 to 19 gives
            // 30, and over 25 shows "Out of bounds". Lengths of 13 and of 20 to 25 keep whatever
            // size was set earlier.
            if (decimalFormat.format(equationResult).length() < 13){
                resultTextView.setTextSize(40);
            }
            if (decimalFormat.format(equationResult).length() < 20 && decimalFormat.format(equationResult).length() > 13){
                resultTextView.setTextSize(30);
            }
            if (decimalFormat.format(equationResult).length() > 25){
                resultTextView.setTextSize(30);
                resultTextView.setText("Out of bounds");
                return;
            }
            resultTextView.setText(decimalFormat.format(equationResult));



        }catch (ScriptException e){
            resultTextView.setTextSize(30);
            resultTextView.setText("Invalid expression!");
        }
    }
    public void plusButton(View view) {
        setEquationText("+");
    }

    /**
     * Evaluates expressions containing '^' with mXparser, where '^' means power. For example,
     * "2^10" gives 1024, which formats as "1,024" (length 5) and is shown at size 40.
     */
    public void exponentParser(String equation) {
        DecimalFormat decimalFormat = new DecimalFormat("###,###.##########");

        try {
            Double equationResult;

            Expression expression = new Expression(equation);
            equationResult = expression.calculate();
            // mXparser gives NaN instead of throwing for input it can't calculate, such as "2^".
            if (equationResult.isNaN()){
                resultTextView.setText("Invalid expression");
                return;
            }
            // These size checks run in order and later ones override earlier ones. A length of 14
            // is set to 30, then 20, then back to 30. A length of 13 ends at 20, and anything over
            // 20 shows "Out of bounds".
            if (decimalFormat.format(equationResult).length() < 15){
                resultTextView.setTextSize(30);
            }
            if (decimalFormat.format(equationResult).length() < 20  && decimalFormat.format(equationResult).length() < 15){
                resultTextView.setTextSize(20);
            }

            if (decimalFormat.format(equationResult).length() < 13){
                resultTextView.setTextSize(40);
            }
            if (decimalFormat.format(equationResult).length() < 20 && decimalFormat.format(equationResult).length() > 13){
                resultTextView.setTextSize(30);
            }
            if (decimalFormat.format(equationResult).length() > 20){
                resultTextView.setTextSize(30);
                resultTextView.setText("Out of bounds");
                return;
            }
            resultTextView.setText(decimalFormat.format(equationResult));
        } catch (Exception e) {
            resultTextView.setText("Invalid expression");
        }
    }


}
