/*
 * Declares string tables for an on-screen keyboard: Telugu letters and signs, Latin capitals with
 * digits, Latin lowercase with symbols, and conjunct forms. Every table has 36 entries, the same
 * length as HmB.
 */
package com.mv.manyamvoice.utils;

import com.mv.manyamvoice.widget.KeyboardButton;

public interface KeyboardStrings {
String[] HsL={"క","ఖ","గ","ఘ","ఙ","చ","ఛ","జ","ఝ","ఞ","ట","ఠ","డ","ఢ","ణ","త","థ","ద","ధ","ా","ి","ీ","ు","ూ","ృ","ౄ","\u0c62","\u0c63","ె","ే","\u0c48","ొ","ో","ౌ","ం","ః"};
    String[] HcL={"ప","ఫ","ఊ","ౠ","మ","య","ర","ల","ఐ","ఠః","బ","వ","భ","ఱ","ళ","శ","ష","హ","ఱ","క్ష","ఆ","ఈ","ఉ","ఋ","ఎ","ఏ","ఐ","ఒ",
            "ఓ","ఔ","అం","అః","స","అ","ఇ","న"};

    String[] EcL={"Q","W","E","R","T","Y","U","I","O","P","L","A","S","D","F","G","H","J","K","9","Z","X","C","V","B","N","M","1","2","3","4","5","6","7","8","0"};

    String[] EsL={"q","w","e","r","t","y","u","i","o","p","l","a","s","d","f","g","h","j","k","$","z","x","c","v","b","n","m",".","@","(",")","*","{","}",",","_"};

    String[] HnS={"్క","్ఖ","్గ","్ఘ","్చ","\u0c4d\u0c1b","్జ","్ఝ","్ఞ","్ట","్ఠ","్డ","్ఢ","్ణ","్త","్థ","్ద","్ధ","్న","్ప","్ఫ","్బ"
            ,"్భ","్మ","్య","్ర","్ల","్వ","్శ","్ష","్స","్హ","్ళ","్క్ష","్ఱ","."};

    /**
     * Identical to HnS from index 14 onward; only the first 14 entries are replaced by the numbers
     * 1 to 14.
     */
    String[] EnS={"1","2","3","4","5","6","7","8","9","10","11","12","13","14"
            ,"్త","్థ","్ద","్ధ","్న","్ప","్ఫ","్బ","్భ","్మ","్య","్ర","్ల"
            ,"్వ","్శ","్ష","్స","్హ","్ళ","్క్ష","్ఱ","."};

    /**
     * As an interface field, this array is implicitly static and final, so every implementer
     * shares one array whose slots start out null.
     */
    KeyboardButton[] HmB=new KeyboardButton[36];
}
