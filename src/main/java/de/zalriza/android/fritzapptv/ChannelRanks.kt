/*
 * Maps channel names to numeric sort ranks through an ordered list of NameMatcher rules. addEntry
 * appends a rule and loadDefaultRanks appends a built-in table. findRank walks the rules in
 * insertion order and returns the rank of the first one whose matchesAllTokens accepts the name,
 * or -1 when none does. Because the first accepting rule wins, where an entry sits matters as much
 * as its rank. With an empty list every name gets -1.
 */
package de.zalriza.android.fritzapptv

class ChannelRanks {

    // Alle gegen Kanalnamen geprueften Regeln in Pruefreihenfolge.
    private val rankings: MutableList<NameMatcher> = mutableListOf()

    /**
     * Fuegt einen Eintrag hinzu.
     * @param names Suchname.
     * @param rang  Rang des Senders.
     */
    fun addEntry(names: String, rang: Int) {
        // No duplicate check. Several entries may share one rank, as 'kika' and 'ki.ka' both map
        // to 30, and every call grows the list by one rule.
        rankings.add(NameMatcher(names, rang))
    }

    /**
     * Ermittelt den Rang eines Kanals.
     * @param name Name des Senders.
     * @return Rang; -1 wenn der Sender nicht in der Tabelle enthalten ist.
     */
    fun findRank(name: String): Int {
        // Linear scan in list order. find stops at the first rule that accepts, so an earlier rule
        // shadows any later rule that would accept the same name.
        val nameMatcher = rankings.find { it.matchesAllTokens(name) }
        // Null from find means no rule matched. Every default rank is positive, so the -1 marker
        // cannot collide with a real rank.
        return nameMatcher?.rang ?: -1
    }

    /**
     * Setzt Standardwerte.
     */
    fun loadDefaultRanks() {
        // Order is significant here, because the earlier of two accepting entries decides. Longer
        // names are placed before a shorter name they contain, e.g. 'zdf info' (430), 'zdf kultur'
        // (440) and 'zdf neo' (450) before 'zdf' (20). If 'zdf' accepts 'zdf info', moving it up
        // would rank that channel 20 instead of 430. Calling this method twice appends the whole
        // table again.
        addEntry("das erste", 10)
        addEntry("zdf info", 430)
        addEntry("zdf kultur", 440)
        addEntry("zdf neo", 450)
        addEntry("zdf", 20)
        addEntry("kika", 30)
        addEntry("ki.ka", 30)
        addEntry("arte", 40)
        addEntry("3sat", 50)
        addEntry("sat.1 gold", 360)
        addEntry("sat1 gold", 360)
        addEntry("sat.1", 60)
        addEntry("sat 1", 60)
        addEntry("sr 2 kulturradio", 250)
        addEntry("fritz", 221)
        addEntry("inforadio", 221)
        addEntry("kulturradio", 221)
        addEntry("radioeins", 221)
        addEntry("rtl berlin", 222)
        addEntry("104.6 rtl", 222)
        addEntry("star fm berlin", 222)
        addEntry("94.3 rs2", 222)
        addEntry("r.s.2", 222)
        addEntry("kiss fm", 222)
        addEntry("spreeradio", 222)
        addEntry("radio b2 schlager", 222)
        addEntry("radio energy berlin", 222)
        addEntry("rbb", 220)
        addEntry("alex", 225)
        addEntry("ohrfunk", 225)
        addEntry("berlin", 221)
        addEntry("brandenburg", 230)
        addEntry("potsdam", 231)
        addEntry("havelland", 232)
        addEntry("pro sieben maxx", 370)
        addEntry("pro7maxx", 370)
        addEntry("pro sieben", 70)
        addEntry("pro7", 70)
        addEntry("pro 7", 70)
        addEntry("rtl super", 380)
        addEntry("rtl ii", 320)
        addEntry("rtl2", 320)
        addEntry("nitro", 350)
        addEntry("rtl", 80)
        addEntry("n-tv", 90)
        addEntry("ntv", 90)
        addEntry("tagesschau", 110)
        addEntry("phoenix", 120)
        addEntry("bbc world", 130)
        addEntry("cnn", 140)
        addEntry("dmax", 150)
        addEntry("eurosport", 160)
        addEntry("sport1", 170)
        // Follows 'eurosport' (160) and 'sport1' (170), so it only ranks names that neither of
        // those accepted.
        addEntry("sport", 175)
        addEntry("viva", 270)
        addEntry("nick", 280)
        addEntry("toggo", 280)
        addEntry("disney channel", 285)
        addEntry("kabel eins", 290)
        addEntry("kabel1", 290)
        addEntry("vox", 300)
        addEntry("sixx", 310)
        addEntry("tele 5", 330)
        addEntry("bloomberg", 390)
        addEntry("ard alpha", 400)
        addEntry("eins festival", 410)
        addEntry("eins plus", 420)
        addEntry("parlaments fernsehen", 460)
        addEntry("bibel tv", 470)
        addEntry("astro tv", 480)
        addEntry("euronews fre", 530)
        addEntry("euronews ita", 540)
        addEntry("euronews por", 550)
        addEntry("euronews rus", 560)
        addEntry("euronews spa", 570)
        addEntry("euronews", 490)
        addEntry("sky select", 910)
        addEntry("kabel digital info", 911)
        addEntry("tv 5 monde", 520)
        addEntry("hse 24 extra", 590)
        addEntry("hse 24", 580)
        addEntry("qvc plus", 610)
        addEntry("qvc", 600)
        addEntry("1-2-3.tv", 630)
        addEntry("tlc", 640)
        addEntry("channel 21", 650)
        addEntry("juwelo tv", 660)
        addEntry("sonnenklar tv", 670)
        addEntry("servus tv", 680)
        addEntry("zee.one", 685)
        addEntry("erf 1", 690)
        addEntry("anixe sd", 700)
        addEntry("joiz", 710)
        addEntry("welt wunder", 725)
        addEntry("al jazeera", 730)
        addEntry("sonlife", 740)
        addEntry("wdr", 180)
        addEntry("welt", 100)
        addEntry("n24", 101)
        addEntry("bremen eins", 265)
        addEntry("bremen zwei", 266)
        addEntry("bremen drei", 267)
        addEntry("bremen vier", 268)
        addEntry("bremen", 269)
        addEntry("bayerisch", 190)
        addEntry("bayern", 190)
        // Comes after 'bayerisch' and 'bayern' (190), so names those accept get 190, not 191.
        addEntry("br", 191)
        addEntry("b5", 192)
        addEntry("hr", 200)
        addEntry("ndr", 210)
        addEntry("n-joy", 211)
        addEntry("mdr", 240)
        addEntry("sr", 250)
        addEntry("swr", 260)
        addEntry("mtv", 720)
        addEntry("musik", 721)
        addEntry("music", 721)
        addEntry("vodafone", 911)
        // Placed last with the same rank as 'eins festival', so it only applies to names that no
        // earlier rule accepted.
        addEntry("one", 410)
    }
}
