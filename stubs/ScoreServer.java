import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Stand-in for the game's score server: java stubs/ScoreServer.java PORT [KEYWORD]
// It takes GET /Scores.php?Game=NNNN&Score=... as the game sends it (through a proxy, so the request
// line may hold the whole URL), undoes the escape tokens and the scramble, keeps each user's best
// per board in memory and answers OnlineScores{ with five entries rank{name{score{companion{ and
// board{count{ for each board sent; a request it cannot read gets Error{.
public class ScoreServer{
	static final String ABC=" \"#$%&'()+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";
	static final String[] TOKENS={"A&","B\\","C'","D`","E\"","F/","G>","H#","I^","J{","K}","L<","M|","P%","Q?","R+","S$","T,","U "};
	static String keyword="KEYWORD_PLACEHOLDER";
	// board, then user id: {name, score, companion}
	static final Map<Integer,Map<String,String[]>> boards=new TreeMap<>();

	public static void main(String[] args) throws Exception{
		if(args.length>1){
			keyword=args[1];
		}
		HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1",Integer.parseInt(args[0])),0);
		server.createContext("/",exchange->{
			String reply;
			try{
				reply=answer(exchange.getRequestURI().getRawQuery());
			}catch(RuntimeException e){
				reply="Error{";
			}
			byte[] body=reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200,body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("ScoreServer listening on port "+args[0]);
	}

	static String unscramble(String s){
		StringBuilder out=new StringBuilder();
		for(int n=0;n<s.length();n++){
			int i=ABC.indexOf(s.charAt(n));
			int k=ABC.indexOf(keyword.charAt(n%keyword.length()));
			out.append(i<0 ? s.charAt(n) : ABC.charAt(Math.floorMod(i-k-n,ABC.length())));
		}
		return out.toString();
	}

	// user{name{game{version{special{ then score{companion{ for each board, then AGAW{
	static synchronized String answer(String query){
		String sent=query.substring(query.indexOf("&Score=")+7);
		for(String token:TOKENS){
			sent=sent.replace("*!"+token.charAt(0)+"!*",token.substring(1));
		}
		String[] f=unscramble(sent).split("\\{",-1);
		if(f.length<7 || f.length%2==0 || !f[f.length-2].equals("AGAW")){
			throw new IllegalArgumentException("not a score message");
		}
		StringBuilder out=new StringBuilder("OnlineScores{");
		for(int b=1;b<=(f.length-7)/2;b++){
			int score=Integer.parseInt(f[3+2*b]);
			Map<String,String[]> board=boards.computeIfAbsent(b,k->new TreeMap<>());
			String[] old=board.get(f[0]);
			if(old==null || Integer.parseInt(old[1])<score){
				board.put(f[0],new String[]{f[1],String.valueOf(score),f[4+2*b]});
			}
			List<String[]> top=new ArrayList<>(board.values());
			top.sort((x,y)->Integer.parseInt(y[1])-Integer.parseInt(x[1]));
			for(int n=0;n<5;n++){
				out.append(n<top.size() ? (n+1)+"{"+String.join("{",top.get(n))+"{" : "{{{{");
			}
			out.append(b+"{"+top.size()+"{");
		}
		return out.toString();
	}
}
